/*
 * Shows an issue's PDF files in a horizontal pager as two-page spreads, with the first file alone
 * and, when the file count is even, the last file alone too. DoublePdfPager maps each pager page
 * to file indexes, gets or creates a cached PdfPageViewModel for each file from the issue view
 * model, and renders either DoublePdfPage or PdfPage. Those children report zoom through one
 * callback, which turns pager swiping on or off, and ask for a page turn through a second
 * callback, which scrolls the shared PagerState. DoublePdfPage shows both thumbnails as an overlay
 * until both decrypted files are loaded into a two-page view, then fades the overlay out.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewModelScope
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.main.MainIssuesReaderState
import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.launchIO

/**
 * Pager page 0 shows file 0, and a paired page p holds files 2p-1 and 2p. Each page change reports
 * the opened file to the view model, and on first composition the pager jumps to the page holding
 * pdfIndexPageState.currentPdfPage.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalPagerApi::class)
@ExperimentalMaterialApi
@SuppressLint("CoroutineCreationDuringComposition")
@ExperimentalTime
@Composable
fun DoublePdfPager(
    issuesReaderViewModel: IssuesReaderViewModel,
    issuesReaderMainState: MainIssuesReaderState,
    pdfPagerState: PagerState,
    pdfIndexPageState: PdfIndexPageState,
) {

    // The child pages clear this while zoomed in, so a horizontal drag pans the page instead of
    // turning the pager.
    val userScrollEnable = remember {
        mutableStateOf(true)
    }
    val coroutineScope = rememberCoroutineScope()

    val fileCount = issuesReaderMainState.pdfs.size
    // the first page is shown alone, the rest in pairs; an even count leaves the last page alone too
    val lastPage = (fileCount - 1) / 2 + 1
    // Worked example: 6 files give lastPage 3 and pageCount 4, laid out as 0, {1,2}, {3,4}, 5. 5
    // files give lastPage 3 but pageCount 3, so lastPage is never reached and every page after 0
    // is a pair. An empty list gives (-1)/2 + 1 = 1 plus (-1)%2 = -1, so pageCount is 0.
    val pageCount = lastPage + (fileCount - 1) % 2

    HorizontalPager(
        count = pageCount,
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize(),
        state = pdfPagerState,
        userScrollEnabled = userScrollEnable.value
    ) { page ->
        if (page != 0 && page != lastPage) {
            // Page 1 pairs files 1 and 2, and page 2 pairs files 3 and 4.
            val leftIndex = (page - 1) * 2 + 1
            val rightIndex = (page - 1) * 2 + 2
            val pdfDto = issuesReaderMainState.pdfs[leftIndex]
            val pdfTwoDto = issuesReaderMainState.pdfs[rightIndex]
            // Page view models are cached in the issue view model, keyed by the file entry, so
            // recomposing or returning to this page reuses the same model and its loaded state.
            // The index, preview and ratio passed here are used only when the model is first
            // created.
            val pdfPageViewModel = issuesReaderViewModel.pdfPageViewModels.getOrPut(pdfDto) {
                PdfPageViewModel(
                    pdfDto,
                    issuesReaderMainState.previews[leftIndex],
                    issuesReaderViewModel.viewModelScope,
                    leftIndex,
                    issuesReaderMainState.ratios[leftIndex].toFloat()
                )
            }
            val pdfPageTwoViewModel = issuesReaderViewModel.pdfPageViewModels.getOrPut(pdfTwoDto) {
                PdfPageViewModel(
                    pdfTwoDto,
                    issuesReaderMainState.previews[rightIndex],
                    issuesReaderViewModel.viewModelScope,
                    rightIndex,
                    issuesReaderMainState.ratios[rightIndex].toFloat()
                )
            }
            DoublePdfPage(
                issuesReaderViewModel,
                pdfPageViewModel,
                pdfPageTwoViewModel,
                {
                    // The child reports whether it is at or below normal zoom, and pager swiping
                    // follows that value.
                    userScrollEnable.value = it
                },
                {
                    // The requested step is added to the current page and clamped into
                    // 0..pageCount-1, so a turn past either end stays on the edge page.
                    coroutineScope.launch {
                        pdfPagerState.animateScrollToPage(
                            (pdfPagerState.currentPage + it)
                                .coerceAtLeast(0)
                                .coerceAtMost(pageCount - 1)
                        )
                    }
                }
            )
        } else {
            // Page 0 shows file 0. The only other lone page is lastPage, which exists only for an
            // even file count and shows the last file.
            val index = if (page == 0) 0 else issuesReaderMainState.pdfs.size - 1
            val pdfDto = issuesReaderMainState.pdfs[index]
            val pdfPageViewModel = issuesReaderViewModel.pdfPageViewModels.getOrPut(pdfDto) {
                PdfPageViewModel(
                    pdfDto,
                    issuesReaderMainState.previews[index],
                    issuesReaderViewModel.viewModelScope,
                    index,
                    issuesReaderMainState.ratios[index].toFloat()
                )
            }
            PdfPage(
                issuesReaderViewModel,
                pdfPageViewModel,
                { userScrollEnable.value = it },
                {
                    coroutineScope.launch {
                        pdfPagerState.animateScrollToPage(
                            (pdfPagerState.currentPage + it).coerceAtLeast(0)
                                .coerceAtMost(pageCount - 1)
                        )
                    }
                }
            )
        }
    }

    LaunchedEffect(pdfPagerState) {
        // Emits whenever currentPage changes, including after the initial scroll below. A spread
        // reports its left file, so page 2 reports file 3.
        snapshotFlow { pdfPagerState.currentPage }.collect { page ->
            if (page != 0 && page != lastPage) {
                issuesReaderViewModel.pdfPageIsOpened((page - 1) * 2 + 1)
            } else {
                // A lone page reports the file it shows: file 0, or the last file.
                issuesReaderViewModel.pdfPageIsOpened(if (page == 0) 0 else fileCount - 1)
            }
        }
    }

    LaunchedEffect(true) {
        coroutineScope.launch {
            pdfPagerState.scrollToPage(
                when (pdfIndexPageState.currentPdfPage) {
                    0 -> {
                        0
                    }
                    fileCount - 1 -> { pageCount - 1 }
                    else -> {
                        (pdfIndexPageState.currentPdfPage + 1) / 2
                    }
                }
            )
        }
    }
}

/**
 * Renders two page files side by side in one zoomable view, with their thumbnails laid over it
 * until both files are present.
 */
@ExperimentalPagerApi
@ExperimentalLayoutApi
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@ExperimentalTime
@SuppressLint(
    "CoroutineCreationDuringComposition", "ClickableViewAccessibility", "ViewConstructor",
)
@Composable
public fun DoublePdfPage(
    issuesReaderViewModel: IssuesReaderViewModel,
    leftPdfPageViewModel: PdfPageViewModel,
    rightPdfPageViewModel: PdfPageViewModel,
    userScrollChange: (Boolean) -> Unit,
    swipeAfterZoom: (Int) -> Unit,
) {
    val leftState = leftPdfPageViewModel.state.collectAsState()
    val rightState = rightPdfPageViewModel.state.collectAsState()

    val currentconfiguration = LocalConfiguration.current
    // Screen width in pixels, handed to the view when it is created.
    val sWidth = with(LocalDensity.current) { currentconfiguration.screenWidthDp.dp.toPx() }

    // Cleared once both files are present, which starts the overlay's fade-out. Nothing here sets
    // it back to true.
    val visible = remember {
        mutableStateOf(true)
    }

    val coroutineScope = rememberCoroutineScope()
    // The view is built only when both file states are non-null. The factory runs once, so it
    // keeps the files captured at that moment.
    leftState.value.file?.let { file ->
        rightState.value.file?.let { fileRight ->
            visible.value = false
            AndroidView(
                factory = { context ->
                    val view =
                        DoublePdfViewTouchImpl(context, null, sWidth)
                    view.swipe = { direction ->
                        view.zoomWithAnimation(1f)
                        userScrollChange(true)
                        launchIO(coroutineScope) {
                            // The pager turn waits 500 ms after the zoom reset has started and
                            // pager scrolling has been re-enabled, then runs on the main thread.
                            delay(500)
                            withContext(Dispatchers.Main) {
                                swipeAfterZoom(direction)
                            }
                        }
                    }
                    view.setBackgroundColor(android.graphics.Color.BLACK)

                    launchIO(coroutineScope) {
                        // Reading and decoding run inside launchIO, and each file is decoded with
                        // its own state's url passed as the key argument.
                        val sourceDocument = file.readBytes()
                        val sourceDocument2 = fileRight.readBytes()
                        val decodedByteArray = EncoderDecoder().decodeAES(
                            sourceDocument,
                            leftState.value.url ?: ""
                        )
                        val decodedByteArray2 = EncoderDecoder().decodeAES(
                            sourceDocument2,
                            rightState.value.url ?: ""
                        )
                        // Swiping inside the view is off because the pager turns the pages, and
                        // the view is asked for page 0 only.
                        view.fromBytes(decodedByteArray, decodedByteArray2, null).enableSwipe(false)
                            .swipeHorizontal(true)
                            .defaultPage(0).pages(0)
                            .enableAnnotationRendering(true).onDrawComplete {
                            }.onLoad { numberOfPages: Int ->
                            }.onError { error ->
                                error?.printStackTrace()
                            }.load()
                    }
                    view.addAdditionalZoomListener { currentZoom ->
                        if (currentZoom <= 1f) userScrollChange(true) else userScrollChange(false)
                    }
                    view.addAdditionalSingleTapListener {
                        // The view model is looked up by issue id at tap time, and if none is
                        // registered the tap does nothing.
                        val viewModel =
                            ReaderViewModelHolder.issuesReaderViewModel(issuesReaderViewModel.issueId)
                        viewModel?.changeToolbarState()
                        viewModel?.changePreviewsState()
                    }
                    view
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
    // The overlay is drawn above the AndroidView at zIndex 8 and scaled vertically by the left
    // page's ratio. Its fadeOut uses tween(300, 300), a 300 ms fade that starts after a 300 ms
    // delay.
    leftState.value.thumb?.let { left ->
        rightState.value.thumb?.let { right ->
            AnimatedVisibility(
                modifier = Modifier.fillMaxSize()
                    .scale(scaleX = 1f, scaleY = leftState.value.ratio)
                    .zIndex(8f),
                visible = visible.value,
                exit = fadeOut(animationSpec = tween(300, 300, LinearEasing))
            ) {
                Row(modifier = Modifier.fillMaxSize()) {
                    // The left thumbnail is aligned to the center edge from the left and the right
                    // one from the right, so the two meet in the middle as a spread.
                    ReleaseImage(
                        Modifier.fillMaxSize().weight(1f),
                        left.absolutePath,
                        contentScale = ContentScale.Fit,
                        alignment = Alignment.CenterEnd
                    )
                    ReleaseImage(
                        Modifier.fillMaxSize().weight(1f),
                        right.absolutePath,
                        contentScale = ContentScale.Fit,
                        alignment = Alignment.CenterStart
                    )
                }
            }
        }
    }
}
