/*
 * Forwards each emitted index to the PreviewsBarViewModel as the current preview item, launched so
 * emit returns without waiting.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SeekBarPreviewsCollector(
    private val coroutineScope: CoroutineScope,
    private val seekBarViewModel: PreviewsBarViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        coroutineScope.launch {
            seekBarViewModel.setCurrentPreviewItem(value, true, true)
        }
    }
}
