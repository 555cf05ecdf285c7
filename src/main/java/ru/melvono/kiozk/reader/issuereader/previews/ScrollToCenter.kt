/*
 * Scrolls the list to row (value + 1) / 2, e.g. page 5 to row 3, with item offset -currentCenter.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState

class ScrollToCenter(
    private val value: Int,
    private val scrollState: LazyListState,
    private val currentCenter: Int
) : suspend () -> Unit {
    override suspend fun invoke() {
        scrollState.scrollToItem(((value + 1) / 2), -currentCenter)
    }
}
