/*
 * Click handler for a single-page preview row: launches a coroutine that scrolls pdfPagerState to
 * index, so invoke returns before scrolling ends.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SinglePreviewClick(
    val coroutineScope: CoroutineScope,
    val pdfPagerState: PagerState,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { pdfPagerState.scrollToPage(index) }
    }

}
