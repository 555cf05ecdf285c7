/*
 * Renders a podcast cycle as a square grid cell. The cell is either a blank white placeholder or
 * live content with a cover image, a track count, a badge for new items and a title. CycleCell
 * chooses between the two forms. CycleCellContent reads the cycle's state from
 * CycleCellViewModel.get(cycleId) through collectAsState, so the cell recomposes whenever that
 * state emits. ScreenFloatCycleCell works out the cell side from the screen width and the column
 * count, then passes it to CycleCell. The preview seeds the view model with a DTO before
 * composing, because the cell code shown only reads that state.
 */
package ru.melvono.kiozk.views.content.cycle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.dto.CycleDTO
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.getPluralStringResource
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

/**
 * Отображение ячейки подкаста
 */
@Composable
fun CycleCell(
    parameters: CycleCellParameters,
    cycleId: Int,
    cellClick: (Int) -> Unit = {},
    isPlaceholder: Boolean = false
) {
    // The placeholder copies the content's outer height and box size, so swapping it for real
    // content does not shift the grid; it has no click handler and never touches the view model.
    if (isPlaceholder) {
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .height((parameters.cellRadius + 60).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 8.dp)
                    .width(parameters.cellRadius.dp)
                    .height(parameters.cellRadius.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // A corner radius of half the side turns the square into a circle: cellRadius 128
                // gives a 128 dp box with 64 dp corners.
                Card(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape((parameters.cellRadius / 2).dp),
                    backgroundColor = Color.White
                ) {}
            }
        }
    } else {
        CycleCellContent(
            parameters,
            cycleId,
            cellClick
        )
    }
}

/**
 * Отображение ячейки подкаста
 */
@Composable
fun CycleCellContent(
    parameters: CycleCellParameters,
    cycleId: Int,
    cellClick: (Int) -> Unit = {}
) {
    // Each cycleId gets its own state from the view model, and every later state.value read in
    // this function comes from the same collected snapshot.
    val state = CycleCellViewModel.get(cycleId).state.collectAsState()
    val style = ViewsModule.textStyleProvider

    // The fixed height leaves room below the box for the title: with cellRadius 128 the column is
    // 188 dp, the padded box takes 144 dp, and 44 dp remain for two 12 sp lines.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .height((parameters.cellRadius + 60).dp)
            // click without ripple
            .composed {
                // composed is needed because remember is called inside the modifier chain; the
                // interaction source is remembered so it survives recomposition.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { cellClick(cycleId) }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // TopEnd alignment puts the new-items badge over the top-right corner of the card, and it
        // draws above the card because it comes later.
        Box(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .width(parameters.cellRadius.dp)
                .height(parameters.cellRadius.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            Card(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape((parameters.cellRadius / 2).dp),
                backgroundColor = Color.White
            ) {
                // With no image, the white card background shows through the dark cover.
                state.value.image?.let { image ->
                    ReleaseImage(
                        Modifier.fillMaxSize(),
                        image.getImageUrlByType()
                    )
                }

                // The dark cover is always drawn over the image, so the white icon and count stay
                // readable on any picture.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ViewsModule.colors.darkCover),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_menu_audio),
                        contentDescription = "",
                        modifier = Modifier.size(40.dp)
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 14.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // A null count shows no text; count is passed twice, once to pick the
                        // plural form and once as the format argument.
                        state.value.podcastsCount?.let { count ->
                            Text(
                                text = getPluralStringResource(
                                    R.plurals.tracks_plurals,
                                    count,
                                    count
                                ),
                                color = Color.White,
                                fontSize = 12.sp,
                                style = style.regular
                            )
                        }
                    }
                }
            }

            if (parameters.showNewPodcasts) {
                // Elvis binds tighter than !=, so this reads as (podcastsCountNew ?: 0) != 0, and
                // both null and 0 hide the badge.
                if (state.value.podcastsCountNew ?: 0 != 0) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .background(
                                color = ViewsModule.colors.mainThemeColor,
                                shape = CircleShape
                            )
                            .border(
                                2.dp,
                                Color.White,
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // This branch runs only for a non-null, nonzero count, so toString never
                        // prints "null" here.
                        Text(
                            text = state.value.podcastsCountNew.toString(),
                            color = Color.White,
                            style = style.regular
                        )
                    }
                }
            }
        }

        // A null title becomes an empty string; the text is capped at two lines, as wide as the
        // box.
        EllipsisText(
            text = state.value.title ?: "",
            modifier = Modifier
                .padding(bottom = 8.dp)
                .width(parameters.cellRadius.dp)
                .wrapContentHeight(),
            color = ViewsModule.colors.mainDarkColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = style.bold
        )
    }
}

/**
 * Cells fill the screen width with 16 dp gutters between columns and at both edges.
 */
@Composable
fun ScreenFloatCycleCell(cycleId: Int, columnCount: Int, isPlaceholder: Boolean = false, cellClick: (Int) -> Unit = {}){
    val configuration = LocalConfiguration.current
    // Integer division sets the side: a 360 dp screen with 3 columns gives (360 - 4 * 16) / 3 =
    // 296 / 3 = 98 dp.
    val parameters = CycleCellParameters(
        (configuration.screenWidthDp - (columnCount + 1) * 16) / columnCount)
    CycleCell(parameters, cycleId, cellClick, isPlaceholder)
}


@Composable
@Preview
private fun CycleCellPreview() {
    val cycleDTO = CycleDTO(
        1,
        "Cycle title",
        null,
        null,
        14,
        2,
        null,
        null,
        null,
        arrayListOf(ImageDTO("https://www.gstatic.com/webp/gallery/1.webp")),
        null,
        null
    )

    // The state is seeded before composition, so the preview shows the title, the count of 14 and
    // the badge of 2 instead of empty content.
    CycleCellViewModel.get(cycleDTO.id).updateCycle(cycleDTO)

    KiozkVMTheme(false) {
        // A fixed side of 128 is used in place of the screen-based size that ScreenFloatCycleCell
        // would compute.
        CycleCell(CycleCellParameters(128), cycleDTO.id)
    }
}
