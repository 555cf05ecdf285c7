/*
 * Reports, per call, how many pixels the first visible list item is scrolled by.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState

class ScrollOffsetProvider(
    private val scrollState: LazyListState
) : () -> Int {
    override fun invoke(): Int {
        return scrollState.firstVisibleItemScrollOffset
    }
}
