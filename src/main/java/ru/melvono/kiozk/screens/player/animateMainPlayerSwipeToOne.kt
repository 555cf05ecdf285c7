/*
 * Suspends until the swipeable state finishes animating to anchor value 1.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState

suspend fun animateMainPlayerSwipeToOne(swipeState: SwipeableState<Int>) {
    swipeState.animateTo(1)
}
