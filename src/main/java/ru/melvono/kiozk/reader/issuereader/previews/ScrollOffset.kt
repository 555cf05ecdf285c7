/*
 * Returns the first visible item's scroll offset in pixels, read fresh per call.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState

class ScrollOffset(
    private val scrollState: LazyListState
) : () -> Int {
    override fun invoke(): Int = scrollState.firstVisibleItemScrollOffset
}
