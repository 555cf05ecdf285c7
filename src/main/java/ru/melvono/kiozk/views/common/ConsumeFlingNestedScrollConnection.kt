/*
 * Routes horizontal drags and flings into a SwipeableState once a nested child has stopped
 * consuming horizontal movement. onPostScroll records which way a leftover drag went. After that,
 * onPreScroll feeds each later drag delta to performDrag and onPreFling hands the fling velocity
 * to performFling. The two flags are the only state shared between these callbacks, and they stay
 * set until clearDragState is called.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.material.SwipeableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.math.abs

private class ConsumeFlingNestedScrollConnection(
    private val swipeableState: SwipeableState<Int>
) : NestedScrollConnection {

    var draggedRight = false
    var draggedLeft = false

    fun clearDragState() {
        draggedRight = false
        draggedLeft = false
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Only a user drag that the child could not move horizontally at all sets a flag; for
        // example, available.x = -12 with consumed.x = 0 sets draggedRight, and +12 sets
        // draggedLeft.
        if (source == NestedScrollSource.Drag
            && consumed.x == 0f
            && abs(available.x) > 0
        ) {
            if (available.x < 0) {
                draggedRight = true
            } else {
                draggedLeft = true
            }
        }

        val result = consume(available, true, true)
        return if (result == Offset.Unspecified) Offset.Zero else result
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (source == NestedScrollSource.Drag) {
            // Once either flag is set, every drag delta reaches the swipeable, whichever way it
            // points.
            if (draggedLeft || draggedRight) {
                swipeableState.performDrag(available.x)
            }
            // A delta against the flagged direction (positive x after draggedRight, negative after
            // draggedLeft) returns consume's result instead of the default pre-scroll result.
            if ((draggedRight && available.x > 0) || (draggedLeft && available.x < 0)) {
                return consume(available, true, true)
            }
        }
        val result = super.onPreScroll(available, source)
        return if (result == Offset.Unspecified) Offset.Zero else result
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return if (draggedRight || draggedLeft) {
            swipeableState.performFling(available.x)
            consume(available, true, true)
        } else {
            super.onPreFling(available)
        }
    }
}
