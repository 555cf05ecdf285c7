/*
 * Shows a horizontally paged reader in which each pager page holds one decrypted PDF document in
 * an Android PDF view, with its preview image fading out on top. PdfPager builds or reuses a
 * PdfPageViewModel for each PdfDTO, cached in the IssuesReaderViewModel's map, and gives PdfPage
 * two callbacks: one switches pager swiping on or off, and the other animates to a page offset
 * from the current one. PdfPage turns pager swiping off while the PDF view is zoomed in. When the
 * view's swipe callback fires, it resets the zoom, turns paging back on, waits 500 ms and then
 * asks the pager to move. Page changes are reported to the view model, and on first composition
 * the pager jumps to the stored index page.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.main.MainIssuesReaderState
import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.common.ReleaseImage

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PdfPager(
    issuesReaderViewModel: IssuesReaderViewModel,
    issuesReaderMainState: MainIssuesReaderState,
    pdfPagerState: PagerState,
    pdfIndexPageState: PdfIndexPageState
) {

    // Starts true. PdfPage clears it while a page is zoomed, so the pager does not take horizontal
    // drags meant for panning inside the PDF view.
    var userScroll by remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()
    HorizontalPager(
        count = issuesReaderMainState.pdfs.size,
        modifier = Modifier
            .background(Color.Black)
            .fillMaxSize(),
        state = pdfPagerState,
        userScrollEnabled = userScroll
    ) { page ->

        val pdf: PdfDTO = issuesReaderMainState.pdfs[page]

        // The cache is keyed by PdfDTO, so a page that scrolls out and back reuses its view model
        // and loaded state. Previews and ratios are read by the same index, so both need at least
        // pdfs.size entries.
        val pdfPageViewModel =
            issuesReaderViewModel.pdfPageViewModels[pdf]
                ?: PdfPageViewModel(
                    pdf = pdf,
                    thumb = issuesReaderMainState.previews[page],
                    scope = issuesReaderViewModel.viewModelScope,
                    index = page,
                    ratio = issuesReaderMainState.ratios[page]
                ).also { issuesReaderViewModel.pdfPageViewModels[pdf] = it }

        PdfPage(
            issuesReaderViewModel = issuesReaderViewModel,
            pdfPageViewModel = pdfPageViewModel,
            userScrollChange = {
                userScroll = it
            }
        ) { right: Int ->

            coroutineScope.launch {

                // The target is the current page plus the offset, clamped to the valid range. For
                // example, with 5 pdfs on page 4 and an offset of 1, the target 5 is clamped to 4,
                // so the pager stays put.
                pdfPagerState.animateScrollToPage(
                    (pdfPagerState.currentPage + right)
                        .coerceAtLeast(0)
                        .coerceAtMost(issuesReaderMainState.pdfs.size - 1)
                )
            }
        }

    }

    LaunchedEffect(pdfPagerState) {
        // snapshotFlow emits the starting page and then each change, so the view model hears about
        // every page the user settles on.
        snapshotFlow { pdfPagerState.currentPage }.collect {
            issuesReaderViewModel.pdfPageIsOpened(page = it)
        }
    }

    // The key is constant, so this runs once when the pager enters composition. It restores the
    // stored page without animation.
    LaunchedEffect(true) {
        coroutineScope.launch {
            pdfPagerState.scrollToPage(pdfIndexPageState.currentPdfPage)
        }
    }
}

@Composable
fun PdfPage(
    issuesReaderViewModel: IssuesReaderViewModel,
    pdfPageViewModel: PdfPageViewModel,
    userScrollChange: (Boolean) -> Unit,
    swipeAfterZoom: (Int) -> Unit,
) {
    val state = pdfPageViewModel.state.collectAsState()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen width converted from dp to pixels for the PdfViewTouchImpl constructor.
    val readerWidth = with(density) { configuration.screenWidthDp.dp.toPx() }

    var thumbVisible by remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Setting thumbVisible to false here starts the thumbnail's fade as soon as a file exists. The
    // factory runs once per view, so the listeners are attached and loading starts only once.
    state.value.file?.let { file ->
        thumbVisible = false
        AndroidView(
            factory = { ctx ->
                PdfViewTouchImpl(ctx, null, readerWidth).also { pdfView ->

                    pdfView.swipe = {
                        pdfView.zoomWithAnimation(1f)
                        userScrollChange.invoke(true)

                        launchIO(coroutineScope) {

                            // The pause lets the zoom-reset animation run before the pager
                            // scrolls. The scroll callback is then invoked on the main thread,
                            // because the pager state belongs to the UI.
                            delay(500)
                            withContext(Dispatchers.Main) {
                                swipeAfterZoom(it)
                            }
                        }
                    }

                    pdfView.setBackgroundColor(android.graphics.Color.BLACK)
                    // Runs on IO in the page view model's scope rather than this composable's
                    // scope. The whole file is read into memory and decrypted using the state's
                    // url, or an empty string when the url is null.
                    launchIO(scope = pdfPageViewModel.viewModelScope) {
                        val bytesFormatDecrypted = EncoderDecoder().decodeAES(
                            array = file.readBytes(),
                            url = state.value.url ?: ""
                        )
                        // The view's own swiping is disabled and only page 0 is loaded, so each
                        // PdfDTO shows as a single page while the outer pager handles page turns.
                        pdfView.fromBytes(bytesFormatDecrypted, null)
                            .enableSwipe(false)
                            .swipeHorizontal(true)
                            .defaultPage(0)
                            .pages(0)
                            .enableAnnotationRendering(true)
                            .onDrawComplete { }
                            .onLoad {}
                            .onError { t -> t?.printStackTrace() }
                            .load()
                    }
                }.also {
                    // A zoom of 1 or less gives horizontal drags back to the pager; any larger
                    // zoom keeps them inside the PDF view.
                    it.addAdditionalZoomListener { zoom ->
                        if (zoom <= 1f) {
                            userScrollChange.invoke(true)
                        } else {
                            userScrollChange.invoke(false)
                        }
                    }
                    it.addAdditionalSingleTapListener {
                        // The view model is looked up by issueId through the holder; if that
                        // lookup returns null, the tap does nothing.
                        ReaderViewModelHolder.issuesReaderViewModel(issuesReaderViewModel.issueId)
                            ?.apply {
                                changeToolbarState()
                                changePreviewsState()
                            }
                    }
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }

    state.value.thumb?.let {
        // Drawn above the PDF view (zIndex 8) and stretched vertically by the page ratio. Once
        // thumbVisible turns false, it waits 300 ms and then fades out over 300 ms.
        AnimatedVisibility(
            visible = thumbVisible,
            modifier = Modifier
                .fillMaxSize()
                .scale(1f, state.value.ratio)
                .zIndex(8f),
            exit = fadeOut(tween(durationMillis = 300, delayMillis = 300, easing = LinearEasing))
        ) {
            ReleaseImage(
                modifier = Modifier.fillMaxSize(),
                image = it.absolutePath,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
                showPlaceholder = false,
            )
        }
    }
}
