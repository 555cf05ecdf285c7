/*
 * Shows an issue reader screen driven by IssuesReaderViewModel flows. IssuesReader waits for the
 * reader data to load, then hosts Reader in a clipped box that fills the screen. A side effect
 * calls back() when loading fails. Reader picks a page pager or an article pager from the
 * read-mode flow, then layers a bottom panel, a navigation bar and a sliding table of contents
 * over it. The PagerState made in IssuesReader is shared by the page pagers and the bottom panel.
 */
package ru.melvono.kiozk.reader.issuereader.main

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.reader.issuereader.pager.ArticlesPager
import ru.melvono.kiozk.reader.issuereader.pager.BottomPanel
import ru.melvono.kiozk.reader.issuereader.pager.DoublePdfPager
import ru.melvono.kiozk.reader.issuereader.pager.PdfPager
import ru.melvono.kiozk.reader.issuereader.pager.ScrollableIssuesReaderNavBar
import ru.melvono.kiozk.reader.issuereader.pager.TocList

@ExperimentalPagerApi
@Composable
fun IssuesReader(
    viewModel: IssuesReaderViewModel,
    isLandTablet: Boolean,
) {
    val mainIssuesReaderState by viewModel.readerDataState.collectAsState()
    if (mainIssuesReaderState.loaded) {
        // This is remembered only inside the loaded branch, so the pager position is dropped and
        // starts over if loaded turns false and later true again.
        val pdfPagerState = rememberPagerState()
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .clipToBounds()
                    .fillMaxSize()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Reader(viewModel, mainIssuesReaderState, pdfPagerState, isLandTablet)
            }
        }
    }
    // The effect is keyed on the whole state object, so it restarts for each new state instance.
    // The snapshotFlow then emits that state's loadError, and any true value calls back() to leave
    // the screen.
    LaunchedEffect(mainIssuesReaderState) {
        snapshotFlow { mainIssuesReaderState.loadError }.collect { loadError ->
            if (loadError) {
                viewModel.back()
            }
        }
    }
}

@ExperimentalPagerApi
@OptIn(kotlin.time.ExperimentalTime::class)
@Composable
fun Reader(
    viewModel: IssuesReaderViewModel,
    mainIssuesReaderState: MainIssuesReaderState,
    pdfPagerState: PagerState,
    isLandTablet: Boolean
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val readModeState by viewModel.readModeState.collectAsState()
        val pdfPageState by viewModel.currentPdfPage.collectAsState()
        // When read mode is off the issue pages are shown, with landscape tablets getting the
        // two-page pager. Otherwise the articles pager replaces them.
        if (!readModeState) {
            if (isLandTablet) {
                DoublePdfPager(viewModel, mainIssuesReaderState, pdfPagerState, pdfPageState)
            } else {
                PdfPager(viewModel, mainIssuesReaderState, pdfPagerState, pdfPageState)
            }
        } else {
            ArticlesPager(viewModel, mainIssuesReaderState)
        }
        // Box children draw in order, so the bottom panel sits above the pager. The column below
        // is drawn last, which puts the nav bar and contents over both.
        BottomPanel(viewModel, pdfPagerState, isLandTablet)
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ScrollableIssuesReaderNavBar(
                viewModel,
                mainIssuesReaderState.magazineName,
                mainIssuesReaderState.articles.isNotEmpty(),
                readModeState,
            )
            val showToc by viewModel.showToc.collectAsState()
            // This takes over the system back press. With the contents shown, the press only hides
            // them. Otherwise it leaves the reader.
            BackHandler {
                if (showToc) viewModel.hideContents()
                else viewModel.back()
            }
            // An offset of minus its own height makes the contents slide down from above the top
            // edge and back up. Both directions take 500 ms, linear, with no delay.
            AnimatedVisibility(
                visible = showToc,
                modifier = Modifier.fillMaxSize(),
                enter = slideInVertically(
                    animationSpec = tween(500, 0, LinearEasing),
                    initialOffsetY = { -it }),
                exit = slideOutVertically(
                    animationSpec = tween(500, 0, LinearEasing),
                    targetOffsetY = { -it }),
            ) {
                // weight(1f) gives the list the column height left below the nav bar.
                TocList(viewModel, modifier = Modifier
                    .fillMaxSize()
                    .weight(1f))
            }
        }
    }
}
