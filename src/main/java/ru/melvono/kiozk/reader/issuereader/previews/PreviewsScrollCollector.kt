/*
 * Passes each emitted index, with the list state and currentCenter, to scrollToCenteredItem in a
 * new coroutine on the given scope. emit returns after launching and does not wait for the scroll
 * to finish.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class PreviewsScrollCollector(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val currentCenter: Int,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        coroutineScope.launch {
            scrollToCenteredItem(scrollState, value, currentCenter)
        }
    }
}
