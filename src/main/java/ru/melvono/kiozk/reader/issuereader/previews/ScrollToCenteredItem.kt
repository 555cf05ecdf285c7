/*
 * Jumps (no animation) to item; the negative offset moves it currentCenter pixels further into the
 * viewport.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToCenteredItem(
    scrollState: LazyListState,
    item: Int,
    currentCenter: Int
) {
    scrollState.scrollToItem(index = item, scrollOffset = -currentCenter)
}
