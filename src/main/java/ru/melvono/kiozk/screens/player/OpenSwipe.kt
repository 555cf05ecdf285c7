/*
 * Suspends the caller while the swipe state animates to anchor 1.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState

suspend fun openSwipe(swipeState: SwipeableState<Int>) {
    swipeState.animateTo(1)    //open swipe
}
