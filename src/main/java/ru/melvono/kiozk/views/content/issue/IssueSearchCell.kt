/*
 * Renders one issue as a fixed-height card in search results. While isPlaceholder is true the card
 * shows a shimmer; otherwise it shows an optional cover image beside a text column of title, date
 * and description, with a popup menu in the bottom-right corner. Content comes from the per-issue
 * view model's state, collected as Compose state so the card recomposes whenever that state
 * changes. Sizes, padding and background come from DefaultIssueSearchCellParameters, and a tap
 * anywhere on the card reports the issue id to cellClick without a ripple.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.ShimmerEffect
import ru.melvono.kiozk.views.common.noRippleClickable

/**
 * With all defaults, the cell looks up the view model for id 0 and a click does nothing. The
 * lookup runs before isPlaceholder is checked, so placeholders also fetch a view model.
 */
@Composable
fun IssueSearchCell(issueId: Int = 0, cellClick: (Int) -> Unit = {}, isPlaceholder: Boolean = false) {

    val p: IssueCellParameters = DefaultIssueSearchCellParameters
    val cellViewModel = IssueCellViewModel.get(issueId)
    // Reading cellContent.value below subscribes this composable, so each new state from the view
    // model redraws the texts and image.
    val cellContent = cellViewModel.state.collectAsState()
    val styleProvider = ViewsModule.textStyleProvider

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(p.cardHeight.dp)
            .noRippleClickable { cellClick(issueId) },
        shape = RoundedCornerShape(p.cardRadius.dp),
        backgroundColor = p.cardBackground,
        content = {
            if (isPlaceholder) {
                // The shimmer replaces only the inner content, so the card keeps its height and
                // click handler, and tapping a placeholder still calls cellClick with issueId.
                ShimmerEffect()
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = p.contentPaddingLeft.dp,
                            end = p.contentPaddingRight.dp,
                            top = p.contentPaddingTop.dp,
                            bottom = p.contentPaddingBottom.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // When the image is null, nothing is laid out here, and the weighted Box below
                    // takes the full row width instead of the width left after the 112dp image.
                    cellContent.value.image?.let { image ->
                        ReleaseImage(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(112.dp), image = image
                        )
                    }

                    // weight(1f) gives this Box the row width left after the image. BottomEnd
                    // alignment only matters for the smaller popup button, because the Column
                    // fills the Box's width and starts at the top.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, end = 8.dp, top = 8.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Null title, date and description become empty strings, so each text
                            // still takes its line and padding and the layout does not shift while
                            // content loads.
                            EllipsisText(
                                text = cellContent.value.title ?: "",
                                modifier = Modifier
                                    .padding(bottom = 4.dp)
                                    .fillMaxWidth(),
                                style = styleProvider.regular.copy(
                                    color = ViewsModule.colors.mainDarkColor,
                                    fontSize = 14.sp
                                )
                            )
                            EllipsisText(
                                text = cellContent.value.date ?: "",
                                modifier = Modifier
                                    .alpha(0.5f)
                                    .padding(bottom = 16.dp)
                                    .fillMaxWidth(),
                                style = styleProvider.regular.copy(
                                    color = ViewsModule.colors.mainDarkColor,
                                    fontSize = 14.sp
                                )
                            )
                            // weight(1f) gives the description the column height left below title
                            // and date, and it is cut to at most five lines.
                            EllipsisText(
                                text = cellContent.value.description ?: "",
                                modifier = Modifier
                                    .alpha(0.5f)
                                    .fillMaxSize()
                                    .padding(end = 16.dp)
                                    .weight(1f),
                                maxLines = 5,
                                style = styleProvider.regular.copy(
                                    color = ViewsModule.colors.mainDarkColor,
                                    fontSize = 14.sp
                                )
                            )
                        }
                        // Declared after the Column, so the menu button is drawn over the text; it
                        // is a 24dp square inset 8dp from the right edge.
                        IssuePopupMenu(
                            issueId,
                            buttonModifier = Modifier
                                .padding(end = 8.dp)
                                .width(24.dp)
                                .height(24.dp)
                        )
                    }
                }
            }
        })
}
