/*
 * Click handler that animates a swipeable state between anchors 0 and 1 in coroutines.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AudioPlayerSwipeClickAction(
    private val swipeState: SwipeableState<Int>,
    private val scope: CoroutineScope,
    private val hideControls: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A target of 1 goes back to 0; otherwise it moves to 1 only when hideControls is true,
        // and else nothing happens.
        if (swipeState.targetValue == 1) {
            scope.launch { swipeState.animateTo(0) }
        } else if (hideControls.value) {
            scope.launch { swipeState.animateTo(1) }
        }
    }
}
