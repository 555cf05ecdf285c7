/*
 * Private suspending helper that animates the swipeable state to anchor value 1.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState

private suspend fun animateSwipeToOne(swipeState: SwipeableState<Int>) {
    swipeState.animateTo(1)
}
