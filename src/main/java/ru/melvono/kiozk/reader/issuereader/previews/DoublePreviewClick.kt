/*
 * Click handler for a two-page preview row: launches a coroutine in the given scope that scrolls
 * pdfPagerState to the row index.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DoublePreviewClick(
    val coroutineScope: CoroutineScope,
    val pdfPagerState: PagerState,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { pdfPagerState.scrollToPage(index) }
    }

}
