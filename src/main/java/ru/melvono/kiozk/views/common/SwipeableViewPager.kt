/*
 * Shows count pages, each one screen width wide, in a single horizontal row, and slides that row
 * using a Material swipeable state whose value is the current page. The state's offset moves
 * between anchors spaced one screen width apart, and the row is shifted by that offset. Only pages
 * near the current one compose their content, and each gets its signed distance from the swipe
 * position. One nested-scroll connection, shared by all pages, holds drag flags that a launched
 * effect resets once the pager stops moving.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

@ExperimentalMaterialApi
@Composable
fun SwipeableViewPager(
    modifier: Modifier = Modifier,
    count: Int,
    offsetScreenLimit: Int = 1,
    state: SwipeableState<Int> = rememberSwipeableState(initialValue = 0),
    content: @Composable (page: Int, offset: Float) -> Unit
) {
    // Limits below 1 are raised to 1, so at least the direct neighbours of the current page are
    // composed.
    val screenLimit by remember { derivedStateOf { offsetScreenLimit.coerceAtLeast(1) } }
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Page width comes from the screen configuration, not the measured box, so the anchors assume
    // the pager spans the full screen width.
    val sizePx = with(LocalDensity.current) { screenWidth.toPx() }
    // Anchors run in reverse: page i sits at (count - i - 1) * sizePx, so with count 3 and 1080
    // px, page 0 is at 2160, page 1 at 1080 and page 2 at 0. Dragging right raises the offset and
    // moves toward page 0.
    val anchors by remember(count, sizePx) {
        derivedStateOf {
            (0 until count).associateBy { (count - it - 1) * sizePx }
        }
    }
    // All pages share this one connection, so its flags are common state across them.
    val connection = remember { ConsumeFlingNestedScrollConnection(state = state) }
    // A drag past half a page width settles on the next anchor; a shorter drag snaps back.
    Box(
        modifier = modifier.swipeable(
            state = state,
            anchors = anchors,
            orientation = Orientation.Horizontal,
            thresholds = { _, _ -> FractionalThreshold(0.5f) }
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The row is shifted by state.offset minus the largest anchor, which puts page i at -i *
        // sizePx. For page 1 above, 1080 - 2160 moves the row left by one width.
        Row(
            modifier = Modifier
                .offset { IntOffset((state.offset.value - sizePx * (count - 1)).roundToInt(), 0) }
                .fillMaxHeight()
                .wrapContentWidth(Alignment.Start, unbounded = true),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (i in 0 until count) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .nestedScroll(connection)
                        .width(screenWidth),
                    contentAlignment = Alignment.Center
                ) {
                    // currentValue is the settled page, so during a swipe the composed pages stay
                    // centred on the page being left.
                    val offset = abs(state.currentValue - i)
                    if (offset <= screenLimit) {
                        // The distance is from - i plus the fraction travelled. Going from page 1
                        // to page 2 at fraction 0.25 gives 0.25 for page 1 and -0.75 for page 2.
                        content(i, state.progress.run { from - i + (to - from) * fraction })
                    }
                }
            }
        }
    }
    // clear drag state on drag end
    LaunchedEffect(state) {
        // direction is 0f when the state is not moving, so the flags stay set through the drag and
        // its fling.
        snapshotFlow { state.direction }.collect { direction ->
            if (direction == 0f) {
                connection.clearDragState()
            }
        }
    }
}

private class ConsumeFlingNestedScrollConnection(
    private val state: SwipeableState<*>
) : NestedScrollConnection {

    var consumeHorizontal: Boolean = false
    /**
     * Nothing in this file sets this to true, so vertical leftovers are returned as unconsumed.
     */
    var consumeVertical: Boolean = false

    fun clearDragState() {
        consumeHorizontal = false
        consumeVertical = false
    }

    /**
     * Reads the flags left by onPostScroll, so a fling that ends a pager drag has its horizontal
     * velocity consumed.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return available.consume(consumeHorizontal, consumeVertical)
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Once the pager itself moves, horizontal leftovers are claimed until the flags are
        // cleared, so ancestors above the page get no horizontal scroll.
        if (state.direction != 0f) {
            consumeHorizontal = true
        }
        return available.consume(consumeHorizontal, consumeVertical)
    }
}

/**
 * Returns the amount counted as consumed: selected axes keep their value, the others become zero.
 */
private fun Velocity.consume(
    consumeX: Boolean,
    consumeY: Boolean
): Velocity = Velocity(
    x = if (consumeX) x else 0f,
    y = if (consumeY) y else 0f
)

/**
 * Applies the same rule to scroll offsets.
 */
private fun Offset.consume(
    consumeX: Boolean,
    consumeY: Boolean
): Offset = Offset(
    x = if (consumeX) x else 0f,
    y = if (consumeY) y else 0f
)
