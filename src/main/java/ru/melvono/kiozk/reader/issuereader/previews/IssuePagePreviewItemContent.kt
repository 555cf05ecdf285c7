/*
 * Draws the preview for one list index from its image URL, flags it selected when it equals the
 * shared current PDF page, and on click scrolls the PDF pager there.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState

class IssuePagePreviewItemContent(
    private val items: List<String>,
    private val issuePreviewWidth: Int,
    private val pdfIndexPageState: PdfIndexPageState,
    private val coroutineScope: CoroutineScope,
    private val pdfPagerState: PagerState
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val imageUrl = items[index]
        IssuePagePreview(
            imageUrl,
            index,
            issuePreviewWidth,
            pdfIndexPageState.currentPdfPage == index,
            {
                // The click callback isn't suspending, so the pager scroll is launched in the
                // given scope.
                coroutineScope.launch {
                    pdfPagerState.scrollToPage(index)
                }
            }
        )
    }
}
