/*
 * The two boxes are clipped before ShimmerEffect draws, so the shimmer takes the clip's shape
 * rather than a rectangle.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.views.common.ShimmerEffect

/**
 * Placeholder of one story cell while the stories list loads: the 86 x 144 dp cell of
 * StoryListItemView, with a shimmering circle for the cover and a bar for the title.
 */
@Composable
fun StoriesShimmerItem(id: Int) {
    // With key(id), each placeholder emitted in a loop with a distinct id keeps its own identity.
    key(id) {
        Column(
            modifier = Modifier.width(86.dp).height(144.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 5 dp padding on both sides plus the 76 dp size gives 86 dp, the column width. The 38
            // dp radius is half of 76, so the clip is a circle.
            Box(
                modifier = Modifier
                    .padding(5.dp)
                    .size(76.dp)
                    .clip(RoundedCornerShape(38.dp))
            ) {
                ShimmerEffect()
            }
            // 4 dp + 70 dp + 4 dp = 78 dp, centred in the 86 dp column, with 3 dp above the bar.
            Box(
                modifier = Modifier
                    .padding(start = 4.dp, top = 3.dp, end = 4.dp)
                    .width(70.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(4.dp))
            ) {
                ShimmerEffect()
            }
        }
    }
}
