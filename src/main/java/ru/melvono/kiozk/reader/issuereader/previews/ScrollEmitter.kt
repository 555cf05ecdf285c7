/*
 * Flow collector that, on each emission, launches a coroutine reading the lazy list's visible rows
 * and reports them to the previews bar view model. The emitted value is ignored, and emit returns
 * without waiting.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ScrollEmitter(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val seekBarViewModel: PreviewsBarViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        coroutineScope.launch {
            // Nothing is reported before layout has visible items.
            if (scrollState.layoutInfo.visibleItemsInfo.isNotEmpty()) {
                val firstVisibleIndex =
                    scrollState.layoutInfo.visibleItemsInfo.first().index
                val lastVisibleIndex =
                    scrollState.layoutInfo.visibleItemsInfo.last().index
                // Passes the sum of the first and last visible indices, e.g. rows 3 to 7 give 10.
                seekBarViewModel.setCurrentPreviewItem(
                    (lastVisibleIndex + firstVisibleIndex)
                )
            }
        }

    }
}
