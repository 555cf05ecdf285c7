/*
 * Collects keyboard states from a flow and scrolls the list forward whenever the keyboard opens.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import ru.melvono.kiozk.views.common.Keyboard
import ru.melvono.kiozk.views.common.keyboardTween

internal class KeyboardOpenedScroller(
    private val listState: LazyListState,
) : FlowCollector<Keyboard> {
    override suspend fun emit(value: Keyboard) {
        // Only Opened triggers a scroll, so closing the keyboard leaves the position unchanged.
        if (value == Keyboard.Opened) {
            // Scrolls by 500 pixels and suspends emit until the animation ends, so the next value
            // is handled only afterwards.
            listState.animateScrollBy(500f, keyboardTween())
        }
    }
}
