/*
 * Click handler that starts the swipe-open animation in the given scope and returns at once.
 * Unlike the playlist swipe action, it opens nothing else.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SwipeOpenClick(
    private val coroutineScope: CoroutineScope,
    private val swipeState: SwipeableState<Int>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            openSwipe (swipeState)
        }
    }
}
