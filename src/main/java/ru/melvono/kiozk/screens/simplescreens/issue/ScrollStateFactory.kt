/*
 * Supplies a composable factory that returns a remembered LazyListState, so the same scroll state
 * is kept across recompositions at that call site.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

private object ScrollStateFactory : @Composable () -> ScrollableState {
    @Composable
    override fun invoke(): ScrollableState {
        return rememberLazyListState()
    }

}
