/*
 * Draws one playlist row for a podcast as a card with cover art, title, a source and duration
 * line, and a popup menu. The shown text and images come from a per-podcast view model's state
 * flow, looked up by podcastId, not from the parameters. PodcastCellParameters gives the card's
 * radius, background and paddings, and ViewsModule gives the text colors and typography. Taps on
 * the card report the podcast id through cellClick, and openArticle is handed on to the popup
 * menu. The preview fills the view model for its id with update before composing the cell, so the
 * cell has state to read.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.convertToHMSText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.parse
import ru.melvono.kiozk.views.ui.theme.KiozkVMTheme

/**
 * playsNow only decides whether a play/pause control is drawn over the cover. Everything else
 * visible depends on the view model state for podcastId.
 */
@Composable
fun PodcastPlaylistCell(
    parameters: PodcastCellParameters,
    podcastId: Int,
    cellClick: (podcastId: Int) -> Unit = {},
    playsNow: Boolean = false,
    openArticle: (Int, Int?, String) -> Unit,
    share: (shareDTO: ShareDTO) -> Unit
) {
    // The view model is fetched by id on every composition. Title, source, duration and images all
    // come from its state.
    val viewModel = PodcastCellViewModel.getChecked(podcastId)
    // collectAsState subscribes to the view model's state, and each new value recomposes the cell.
    val state by viewModel.state.collectAsState()
    val typographyParams = ViewsModule.textStyleProvider

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .noRippleClickable {
                // The click is handled without a ripple effect and passes only the id, so the
                // caller must resolve the podcast itself.
                cellClick(podcastId)
            },
        shape = RoundedCornerShape(parameters.cardRadius.dp),
        backgroundColor = parameters.cardBackground,
    ) {

        Row(
            modifier = Modifier
                .padding(
                    start = parameters.contentPaddingLeft.dp,
                    top = parameters.contentPaddingTop.dp,
                    end = parameters.contentPaddingRight.dp,
                    bottom = parameters.contentPaddingBottom.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes before width, so the cover takes 64dp of row width: 16dp of gap plus
            // the 48dp square image.
            Box(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .width(48.dp)
                    .height(48.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // state is a delegated property, so this null check doesn't smart-cast. The elvis
                // keeps the argument non-null. With no image, the overlay below still paints a
                // dark 48dp square.
                if (state.image != null) {
                    ReleaseImage(
                        modifier = Modifier.fillMaxSize(),
                        image = state.image ?: "",
                        subImage = state.subImage ?: ""
                    )
                }
                // Dark overlay over the cover image
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = Color.parse("#90000000")
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Only the podcast marked as playing gets the play/pause control, drawn white
                    // on the dark overlay. Its animation-end callback does nothing here.
                    if (playsNow) {
                        PlayPauseButton(
                            animationEnd = {},
                            tintColor = Color.White,
                            podcastId = podcastId
                        )
                    }
                }
            }

            // weight(1f) gives this column whatever width is left after the fixed 64dp cover and
            // the 28dp menu box. A long title is then cut by EllipsisText rather than pushing the
            // menu off the row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                EllipsisText(
                    text = state.title ?: "",
                    color = ViewsModule.colors.mainDarkColor,
                    fontSize = 16.sp,
                    maxLines = 1,
                    style = typographyParams.bold
                )

                // The row is fixed at 16dp high for its 12sp texts, so the title plus this line
                // keep the cell's height steady.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The source is capped at 200dp so the dot and the duration stay visible after
                    // a long source name, like the one in the preview.
                    EllipsisText(
                        modifier = Modifier.widthIn(min = 0.dp, max = 200.dp),
                        text = state.source ?: "",
                        color = ViewsModule.colors.halfGrayColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                        style = typographyParams.bold
                    )

                    Text(
                        modifier = Modifier.padding(
                            start = 8.dp,
                            end = 8.dp
                        ),
                        text = getStringResource(R.string.dot_scr),
                        color = ViewsModule.colors.halfGrayColor,
                        fontSize = 12.sp,
                        style = typographyParams.bold
                    )

                    // convertToHMSText builds the duration text from state.maxTime.
                    Text(
                        text = convertToHMSText(state.maxTime),
                        color = ViewsModule.colors.halfGrayColor,
                        fontSize = 12.sp,
                        style = typographyParams.bold
                    )
                }
            }
            // The menu box is 28dp wide, and the menu gets 18dp of start padding inside it. That
            // leaves 10dp for the menu's own content.
            Box(
                modifier = Modifier
                    .width(28.dp)
                    .height(28.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                PodcastPopupMenu(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = 18.dp
                        ),
                    podcastId = podcastId,
                    openArticle = openArticle,
                )
            }
        }
    }
}

/**
 * Preview of a single cell with a long, ellipsized source name.
 */
@Preview
@Composable
private fun PodcastPlaylistCellPreview() {
    val imagesList = arrayListOf(
        ImageDTO(
            url = "https://www.gstatic.com/webp/gallery/1.webp"
        )
    )

    val item = PodcastDTO(
        id = 1,
        title = "Podcast title",
        description = "Podcast description" +
                " Podcast description" +
                " Podcast description" +
                " Podcast description" +
                " Podcast description" +
                " Podcast description\n" +
                " Podcast description" +
                " Podcast description\n" +
                "Podcast description" +
                "Podcast description\n" +
                "Podcast description",
        source = "Podcast fdsafsdfjkajkdsfjkasdjkfasdjkfjkasfadsafds",
        image = imagesList
    )

    // The cell reads from the view model, not from this DTO. The DTO has to be pushed into the
    // view model for the same id before the cell is composed.
    PodcastCellViewModel.get(item.id).update(item)

    KiozkVMTheme {
        // cardBackground isn't passed, so the default from PodcastCellParameters applies. playsNow
        // is left false, so no play/pause control shows in the preview.
        PodcastPlaylistCell(
            parameters = PodcastCellParameters(
                cardRadius = 8,
                width = -1,
                height = -1,
                contentPaddingLeft = 16,
                contentPaddingTop = 16,
                contentPaddingRight = 16,
                contentPaddingBottom = 16
            ),
            podcastId = item.id,
            openArticle = { _: Int, _: Int?, _: String -> },
            share = {}
        )
    }
}
