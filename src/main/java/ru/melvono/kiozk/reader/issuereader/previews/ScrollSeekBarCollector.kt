/*
 * On each emission, reports the middle visible preview index to the PreviewsBarViewModel, ignoring
 * the emitted value.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ScrollSeekBarCollector(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val seekBarViewModel: PreviewsBarViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        coroutineScope.launch {
            // With no visible items, first() and last() would throw, so nothing is reported.
            if (scrollState.layoutInfo.visibleItemsInfo.isNotEmpty()) {
                val firstVisibleItem = scrollState.layoutInfo.visibleItemsInfo.first().index
                val lastVisibleItem = scrollState.layoutInfo.visibleItemsInfo.last().index
                // Integer average, e.g. items 3 through 8 visible gives (3+8)/2 = 5.
                val centralVisibleItem = (firstVisibleItem + lastVisibleItem) / 2
                seekBarViewModel.setCurrentPreviewItem(centralVisibleItem)
            }
        }
    }
}
