/*
 * Renders one podcast cell for a grid in Compose. The cell is a fixed-size clickable column with a
 * rounded cover card, a rating bar, an author line and a title. ScreenFloatSummaryCell works out
 * the cell width from the screen width and the column count, and then SummaryCell picks between an
 * empty placeholder card and SummaryCellContent. SummaryCellContent reads its data from the state
 * of the view model obtained for podcastId. Both forms report the podcast id through cellClick
 * when tapped.
 */
package ru.melvono.kiozk.views.content.podcast

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CustomRatingBar
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.noRippleClickable

@Composable
fun SummaryCell(
    parameters: PodcastCellParameters, podcastId: Int, isPlaceholder: Boolean,
    cellClick: (Int) -> Unit = {}
) {
    // The placeholder uses the same width, height, click handler, padding and card shape as the
    // real content, so swapping it for SummaryCellContent does not move the surrounding layout.
    if (isPlaceholder) Column(
        modifier = Modifier
            .width(parameters.width.dp)
            .height(parameters.height.dp)
            .noRippleClickable {
                cellClick(podcastId)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card is square, sized by the cell width on both sides, so the rating and text get
        // the cell height minus the width minus 8dp of padding.
        Card(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .size(parameters.width.dp),
            shape = RoundedCornerShape(parameters.cardRadius.dp)
        ) {

        }
    } else SummaryCellContent(parameters, podcastId, cellClick)
}

@Composable
fun SummaryCellContent(
    parameters: PodcastCellParameters, podcastId: Int, cellClick: (Int) -> Unit = {}
) {
    val model = PodcastCellViewModel.getChecked(podcastId)
    // collectAsState recomposes this cell whenever the model's state emits a new value, so the
    // image, rating and text follow later updates.
    val contentState = model.state.collectAsState()
    val typography = ViewsModule.textStyleProvider
    Column(
        modifier = Modifier
            .width(parameters.width.dp)
            .height(parameters.height.dp)
            .noRippleClickable {
                cellClick(podcastId)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Card(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .size(parameters.width.dp),
            shape = RoundedCornerShape(parameters.cardRadius.dp)
        ) {
            // A null image or subImage is passed as an empty string, and crossfade is turned off.
            ReleaseImage(modifier = Modifier.fillMaxSize(),
                image = contentState.value.image ?: "",
                loadSuccess = {
                    // The top-left pixel of the loaded cover becomes the cell's default color
                    if (it is BitmapDrawable) {
                        model.updateDefaultColor(Color(it.bitmap.getPixel(0, 0)))
                    }
                },
                crossfade = false,
                subImage = contentState.value.subImage ?: "")
        }
        // A null rating is shown as 0f.
        CustomRatingBar(rating = contentState.value.rating ?: 0f, 16.dp)
        // The author is kept to one gray 10sp line, and the title below it may wrap to two
        // centered lines.
        EllipsisText(
            text = contentState.value.author ?: "",
            modifier = Modifier
                .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 4.dp)
                .wrapContentSize(),
            color = ViewsModule.colors.halfGrayColor,
            fontSize = 10.sp,
            maxLines = 1,
            style = typography.bold
        )
        EllipsisText(
            text = contentState.value.title ?: "",
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp, bottom = 4.dp)
                .wrapContentSize(),
            color = ViewsModule.colors.mainDarkColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = typography.bold
        )
    }
}

@Composable
fun ScreenFloatSummaryCell(
    podcastId: Int,
    columnCount: Int,
    isPlaceholder: Boolean,
    cellClick: (Int) -> Unit = {}
) {
    val config = LocalConfiguration.current
    // Screen width split into columns with 16dp gaps around each column
    val width = (config.screenWidthDp - (columnCount + 1) * 16) / columnCount
    // The height is the width plus 90, which leaves room below the square card. In the example
    // above the cell is 156 by 246.
    SummaryCell(
        PodcastCellParameters(
            Color.White,
            8,
            width,
            width + 90
        ),
        podcastId,
        isPlaceholder,
        cellClick
    )
}
