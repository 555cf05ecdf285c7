/*
 * Scrolls the previews list to each emitted page index, offset by currentCenter via
 * scrollToCenteredItem.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DoubleIssuePagePreviewsCollector(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val currentCenter: Int
) : FlowCollector<Int> {
    override suspend fun emit(
        value: Int
    ) {
        // Launching lets emit return at once, so scrolls for later values may overlap.
        coroutineScope.launch {
            scrollToCenteredItem(scrollState, value, currentCenter)
        }
    }
}
