/*
 * Supplies a composable that creates and remembers a lazy list state, exposed only as a
 * ScrollableState for a scrolling column.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

internal object AllContentColumnScrollState : @Composable () -> ScrollableState {
    @Composable
    override fun invoke(): ScrollableState {
        return rememberLazyListState()
    }
}
