/*
 * Draws a favorites tile for a story list: a round 76 dp mosaic of up to four cover images under a
 * dark gradient, with a title from a string resource below it. StoryFavoriteItemView collects the
 * favorite list state from the view model and works out a grid of one or two columns and rows from
 * the item count. It passes each grid cell to FavoriteCellImage, which draws either the image at
 * the given path or, when the path is null, a flat block in that cell's background colour. The
 * tile recomposes whenever the collected state changes.
 */
package ru.melvono.kiozk.stories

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.R
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.parse

/**
 * Emits nothing when the state holds no items. Otherwise it reads images and backgroundColors at
 * every index below the clamped count, so both lists must hold at least that many entries.
 */
@Composable
fun StoryFavoriteItemView() {
    // collectAsState subscribes to the flow while this call stays in composition, so each new
    // emission recomposes the tile.
    val viewModel = StoryListItemViewModel.favorite
    val textStyleProvider = ViewsModule.textStyleProvider
    val stateFlow = viewModel.storyFavoriteListItemState.collectAsState()
    // Up to four covers, laid out as a grid of at most two columns and two rows
    val count = stateFlow.value.count.coerceAtMost(4)
    // An empty favorites list hides the whole item, title included, instead of showing an empty
    // circle.
    if (count == 0) return
    val columns = count.coerceAtMost(2)
    // Rounds up to whole rows of two: a count of 1 or 2 gives one row, and a count of 3 or 4 gives
    // two.
    val rows = (count + 1) / 2
    val fullWidth = 76
    val fullHeight = 76
    // Integer division splits the 76 dp square. Two columns or two rows give 38 dp each, while a
    // single column or row keeps the full 76 dp.
    val columnWidth = (fullWidth / columns).toInt()
    val rowHeight = (fullHeight / rows).toInt()
    // The 86 dp width is the 76 dp mosaic plus 5 dp of padding on each side, and the extra 58 dp
    // of height leaves room for a title of up to three lines. The mosaic is clipped with a corner
    // radius equal to its full size, which rounds it into a circle. The gradient box is the later
    // child of the Box, so it is drawn over the images.
    Column(
        modifier = Modifier
            .width((fullWidth + 10).dp)
            .background(Color.Transparent)
            .height((fullHeight + 68).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            Box(
                modifier = Modifier
                    .height((fullHeight + 10).dp)
                    .width((fullWidth + 10).dp)
                    .padding(5.dp)
                    .clip(RoundedCornerShape(fullHeight.dp)),
                contentAlignment = Alignment.TopStart,
                content = {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        content = {
                            Column(
                                modifier = Modifier
                                    .width(columnWidth.dp)
                                    .height(fullHeight.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                                content = {
                                    FavoriteCellImage(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(rowHeight.dp),
                                        path = stateFlow.value.images[0],
                                        backgroundColor = stateFlow.value.backgroundColors[0].toInt()
                                    )
                                    if (rows > 1) {
                                        // Bottom-left cell, index 2, drawn only when the count is
                                        // 3 or 4.
                                        FavoriteCellImage(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(rowHeight.dp),
                                            path = stateFlow.value.images[2],
                                            backgroundColor = stateFlow.value.backgroundColors[2].toInt()
                                        )
                                    }
                                }
                            )
                            if (columns > 1) {
                                // The right column exists from a count of 2 upward and holds
                                // indices 1 and 3. Cells therefore read left to right, top to
                                // bottom: 0, 1 on the first row and 2, 3 on the second.
                                Column(
                                    modifier = Modifier
                                        .width(columnWidth.dp)
                                        .height(fullHeight.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                    content = {
                                        if (count == 4) {
                                            // With four items the right column mirrors the left
                                            // one: index 1 on top and index 3 below, each 38 dp
                                            // tall.
                                            FavoriteCellImage(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(rowHeight.dp),
                                                path = stateFlow.value.images[1],
                                                backgroundColor = stateFlow.value.backgroundColors[1].toInt()
                                            )
                                            FavoriteCellImage(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(rowHeight.dp),
                                                path = stateFlow.value.images[3],
                                                backgroundColor = stateFlow.value.backgroundColors[3].toInt()
                                            )
                                        } else {
                                            // With two or three items, index 1 alone fills the
                                            // whole right column at 38 by 76 dp. For a count of 3
                                            // this gives one tall cell beside two stacked ones.
                                            FavoriteCellImage(
                                                modifier = Modifier
                                                    .fillMaxSize(),
                                                path = stateFlow.value.images[1],
                                                backgroundColor = stateFlow.value.backgroundColors[1].toInt()
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = Brush.verticalGradient(listOf(Color.parse("#00000000"), Color.parse("#DD333333"))),
                            )
                    )
                }
            )

            Text(
                modifier = Modifier
                    .padding(start = 4.dp, top = 3.dp, end = 4.dp)
                    .fillMaxWidth(),
                text = getStringResource(R.string.stories_favorite_title),
                color = Color.Black,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 3,
                style = textStyleProvider.regular,
            )
        }
    )
}

/**
 * Chooses, for each cell, between the image drawn by ReleaseImage and a plain coloured box.
 * backgroundColor is used only when path is null, and Compose's Color treats it as a packed ARGB
 * integer.
 */
@Composable
fun FavoriteCellImage(modifier: Modifier, path: String?, backgroundColor: Int) = path.let { path ->
    if (path == null) Box(modifier = modifier.background(Color(backgroundColor)))
    else ReleaseImage(
        modifier = modifier,
        image = path,
    )

}
