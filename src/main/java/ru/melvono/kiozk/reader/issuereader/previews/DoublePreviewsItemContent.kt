/*
 * Draws one row of the preview strip, as a page pair when the row has a right preview and as a
 * single page otherwise. Active state comes from pdfIndexPageState.currentPdfPage, and clicks
 * scroll pdfPagerState to the row index.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState

class DoublePreviewsItemContent(
    val items: List<PreviewsItem>,
    val issuePreviewWidth: Int,
    val pdfIndexPageState: PdfIndexPageState,
    val coroutineScope: CoroutineScope,
    val pdfPagerState: PagerState
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // A null right preview means the row holds one page only.
        if (item.rightPreview != null) {
            // Marked current when (currentPdfPage + 1) / 2 equals the row, e.g. page 4 marks row 2.
            DoubleIssuePagePreview(
                left = item.leftPreview,
                right = item.rightPreview,
                index = index,
                issuePreviewWidth = issuePreviewWidth
                , isActive =
                ((pdfIndexPageState.currentPdfPage + 1) / 2) == index
                , onClick =
                DoublePreviewClick(coroutineScope, pdfPagerState, index)
            )
        } else {
            // A single row maps to page max(2*index - 1, 0), e.g. row 0 to page 0 and row 3 to
            // page 5; that page is its label and active test.
            IssuePagePreview(
                url = item.leftPreview,
                index = maxOf(((index * 2) - 1), 0),
                issuePreviewWidth = issuePreviewWidth,
                isActive = pdfIndexPageState.currentPdfPage == maxOf(((index * 2) - 1), 0),
                onClick =
                SinglePreviewClick(coroutineScope, pdfPagerState, index)
            )
        }
    }
}
