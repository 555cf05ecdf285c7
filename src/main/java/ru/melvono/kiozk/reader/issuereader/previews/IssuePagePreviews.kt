/*
 * Draws the reader's strip of page thumbnails under the PDF pager, with a seek bar beneath it, and
 * keeps the strip, the bar and the pager in step. IssuePagePreviews gets a PreviewsBarViewModel
 * from the reader view model. It then picks a one-page strip or, on landscape tablets, a strip of
 * two-page spreads, and forwards every change of the current PDF page to that model. Each strip
 * scrolls the pager when a thumbnail is tapped, reports its own scrolling to the model, and
 * scrolls itself whenever the model's currentShownPreviewsItem changes, so the model links all
 * three.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.main.MainIssuesReaderState
import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.parse
import kotlin.math.roundToInt

@Composable
fun IssuePagePreviews(
    viewModel: IssuesReaderViewModel,
    state: MainIssuesReaderState,
    pdfIndexPageState: PdfIndexPageState,
    pdfPagerState: PagerState,
    isLandTablet: Boolean
) {
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current

    // The factory builds the model with the screen width less 64 dp, in pixels; for example a 360
    // dp screen at density 2 gives 296 dp, 592 px.
    val model = viewModel.getOrPutPreviewsModel(isLandTablet) {
        PreviewsBarViewModel(
            with(density) { (configuration.screenWidthDp - 64).dp.toPx() }
        )
    }
    // Reassigned on every recomposition so the model's count follows the current preview list; in
    // the spread layout it is still the page count, not the number of spreads.
    model.itemsCount = state.previews.size

    // A thumbnail column takes 146 dp of this (115 dp image plus 31 dp label), leaving 16 dp after
    // the 8 dp top padding for the slider.
    val issuePreviewsHeight = 170.dp

    // The bar paints its own dark background and gives noRippleClickable an empty handler, so a
    // tap on its blank area does nothing of its own.
    Column(
        modifier = Modifier
            .background(ViewsModule.colors.darkCover)
            .fillMaxWidth()
            .height(issuePreviewsHeight)
            .noRippleClickable { }
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Landscape tablets show pages as spreads; every other layout shows one thumbnail per
        // page, and both lists share the same model and pager.
        if (isLandTablet)
            DoubleIssuePagePreviewsList(
                state,
                pdfIndexPageState,
                model,
                pdfPagerState,
                coroutineScope
            )
        else IssuePagePreviewsList(
            state,
            pdfIndexPageState,
            model,
            pdfPagerState,
            coroutineScope
        )
        // The slider sits below the list in the same column and reads the same model.
        PreviewsSlider(model)
    }
    // Keyed on the state object, this restarts only if pdfIndexPageState itself is replaced.
    // snapshotFlow emits only when the page changes.
    LaunchedEffect(pdfIndexPageState) {
        // Each new page is handed to the model in its own coroutine on the remembered scope, so
        // the collector does not wait for the model before taking the next page.
        snapshotFlow { pdfIndexPageState.currentPdfPage }
            .collect { page ->
                coroutineScope.launch { model.setCurrentPreviewItem(page, true, true) }
            }
    }
}

@Composable
private fun PreviewsSlider(model: PreviewsBarViewModel) {
    // The slider is only ThumbSeekBar bound to the model; no other state reaches it.
    ThumbSeekBar(model)
}

@Suppress("FunctionName")
@Composable
private fun IssuePagePreviewsList(
    state: MainIssuesReaderState,
    pdfIndexPageState: PdfIndexPageState,
    model: PreviewsBarViewModel,
    pdfPagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    // Remembered here, so the scroll position survives recomposition but belongs to this list
    // alone.
    val previewsListState = rememberLazyListState()
    // The model's index of the item to show, read as Compose state; the last effect below scrolls
    // the list to it.
    val currentItem by model.currentShownPreviewsItem.collectAsState()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Thumbnail width in dp; with it, a 360 dp screen at density 2 gives (360 - 86 - 12) dp = 262
    // dp, 524 px, halved to an offset of 262 px.
    val issuePreviewWidth = 86
    // Offset that places the current preview in the middle of the screen
    val itemOffset = with(density) {
        ((configuration.screenWidthDp - issuePreviewWidth - 8 * 1.5).dp).toPx()
    }.div(2).roundToInt()

    // Horizontal strip with 8 dp edge padding and 8 dp gaps, laid out start to end.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        state = previewsListState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        reverseLayout = false,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A preview without a URL becomes an empty string rather than being dropped, so list
        // indexes stay equal to page indexes.
        val urls = state.previews.map { image -> image.url ?: "" }
        // The thumbnail whose index equals the current PDF page gets the highlight border.
        itemsIndexed(urls) { index, url ->
            IssuePagePreview(
                url,
                index,
                issuePreviewWidth,
                pdfIndexPageState.currentPdfPage == index
            ) {
                // A tap scrolls the pager to that page; the resulting page change comes back to
                // the model through the effect in IssuePagePreviews.
                coroutineScope.launch { pdfPagerState.animateScrollToPage(index) }
            }
        }
    }
    // This reports scrolling to the model, whose thumb moves to the central visible preview. It
    // emits only when the offset changes, and the visible items are read at that moment.
    LaunchedEffect(previewsListState) {
        snapshotFlow { previewsListState.firstVisibleItemScrollOffset }
            .collect(ScrollSeekBarCollector(coroutineScope, previewsListState, model))
    }
    // Keyed on a constant, this collector starts once and runs while the list is composed; each
    // new current item scrolls the list so that item lands itemOffset pixels from the start.
    LaunchedEffect(true) {
        snapshotFlow { currentItem }
            .collect { item ->
                coroutineScope.launch { previewsListState.animateScrollToItem(item, -itemOffset) }
            }
    }
}

/**
 * One page thumbnail: a 115 dp image, bordered when active, over its one-based page number, in a
 * tappable column 31 dp taller than the image.
 */
@Composable
internal fun IssuePagePreview(
    url: String,
    index: Int,
    issuePreviewWidth: Int,
    isActive: Boolean = false,
    onClick: () -> Unit
) {
    val textStyleProvider = ViewsModule.textStyleProvider
    val issuePreviewHeight = 115.dp
    val imageModifier = Modifier
        .fillMaxWidth()
        .height(issuePreviewHeight)
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .width(issuePreviewWidth.dp)
            .height(issuePreviewHeight + 31.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ReleaseImage(
            if (isActive) imageModifier.border(2.dp, ViewsModule.colors.mainThemeColor)
            else imageModifier,
            url
        )
        // The label shows index + 1, so index 0 reads as page 1.
        Text(
            modifier = Modifier
                .padding(2.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            text = (index + 1).toString(),
            style = textStyleProvider.regular,
            textAlign = TextAlign.Center,
            color = Color.parse("#80FFFFFF")
        )
    }
}

/**
 * The spread strip regroups the page previews into spreads and otherwise connects list, pager and
 * model as the one-page strip does.
 */
@Suppress("FunctionName")
@Composable
private fun DoubleIssuePagePreviewsList(
    state: MainIssuesReaderState,
    pdfIndexPageState: PdfIndexPageState,
    model: PreviewsBarViewModel,
    pdfPagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    val previewsListState = rememberLazyListState()
    val currentItem by model.currentShownPreviewsItem.collectAsState()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // With two thumbnails per item the free space is measured against 172 dp; a 1280 dp screen
    // gives (1280 - 172 - 12) / 2 = 548 dp before conversion to pixels.
    val issuePreviewWidth = 86
    // Offset that places the current double preview in the middle of the screen
    val itemOffset = with(density) {
        ((configuration.screenWidthDp - issuePreviewWidth * 2 - 8 * 1.5).dp).toPx()
    }.div(2).roundToInt()

    // The first page is shown alone, the following ones in pairs;
    // with an even page count the last page is shown alone too
    val lastIndex = state.previews.size - 1
    // Trace with 6 pages: lastIndex 5, pairsCount 3, count 1 + 3 = 4, giving items [0], [1,2],
    // [3,4], [5]; with 5 pages: lastIndex 4, pairsCount 3, count 0 + 3 = 3, giving [0], [1,2],
    // [3,4].
    val pairsCount = lastIndex / 2 + 1
    // An empty preview list gives lastIndex -1, pairsCount 1 and a count of -1 + 1 = 0, so the
    // loop adds nothing; one page gives a single item.
    val doubleItemsCount = lastIndex % 2 + pairsCount
    val list = mutableListOf<PreviewsItem>()
    for (i in 0 until doubleItemsCount) {
        when (i) {
            0 -> {
                // Item 0 holds the first page alone, whatever the page count.
                list.add(
                    PreviewsItem(
                        state.previews[0].url.nonNull()
                    )
                )
            }
            // Reached only when the page count is even, since only then does the count exceed
            // pairsCount; this item holds the last page alone.
            pairsCount -> {
                list.add(
                    PreviewsItem(
                        state.previews[state.previews.size - 1].url.nonNull()
                    )
                )
            }
            else -> {
                // Item i pairs pages 2i - 1 and 2i, so item 2 holds pages 3 and 4.
                list.add(
                    PreviewsItem(
                        state.previews[i * 2 - 1].url.nonNull(),
                        state.previews[i * 2].url.nonNull()
                    )
                )
            }
        }
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        state = previewsListState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        reverseLayout = false,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The active item is found by (page + 1) / 2: page 0 gives 0, pages 1 and 2 give 1, pages
        // 3 and 4 give 2, matching the grouping above.
        itemsIndexed(list) { index, item ->
            DoubleIssuePagePreview(
                item.leftPreview,
                item.rightPreview.nonNull(),
                index,
                issuePreviewWidth,
                (pdfIndexPageState.currentPdfPage + 1) / 2 == index
            ) {
                // The pager is scrolled to the item index here, not to a page number.
                coroutineScope.launch { pdfPagerState.animateScrollToPage(index) }
            }
        }
    }
    // Scroll reporting and centring work as in the one-page strip, with the wider offset.
    LaunchedEffect(previewsListState) {
        snapshotFlow { previewsListState.firstVisibleItemScrollOffset }
            .collect(ScrollSeekBarCollector(coroutineScope, previewsListState, model))
    }
    LaunchedEffect(true) {
        snapshotFlow { currentItem }
            .collect { item ->
                coroutineScope.launch { previewsListState.animateScrollToItem(item, -itemOffset) }
            }
    }
}

/**
 * A spread thumbnail twice the single width: two images share the row under one border when
 * active, above a label built from the item index.
 */
@Composable
internal fun DoubleIssuePagePreview(
    left: String,
    right: String,
    index: Int,
    issuePreviewWidth: Int,
    isActive: Boolean = false,
    onClick: () -> Unit
) {
    val textStyleProvider = ViewsModule.textStyleProvider
    val issuePreviewHeight = 115.dp
    val imageModifier = Modifier
        .fillMaxWidth()
        .height(issuePreviewHeight)
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .width((issuePreviewWidth * 2).dp)
            .height(issuePreviewHeight + 31.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The border sits on the whole row, framing both pages as one spread.
        Row(
            modifier = if (isActive) imageModifier.border(2.dp, ViewsModule.colors.mainThemeColor)
            else imageModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 on each image gives each half of the 172 dp row, 86 dp.
            ReleaseImage(
                imageModifier.weight(1f),
                left
            )

            ReleaseImage(
                imageModifier.weight(1f),
                right
            )
        }
        Text(
            modifier = Modifier
                .padding(2.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            text = when {
                // Item 0 is the lone first page; an empty right URL marks the lone last page, so
                // index 3 of 6 pages shows "6"; other items show both one-based numbers, so index
                // 2 shows "4/5".
                index == 0 -> "1"
                right.isEmpty() -> "${index * 2}"
                else -> "${index * 2}/${index * 2 + 1}"
            },
            style = textStyleProvider.regular,
            textAlign = TextAlign.Center,
            color = Color.parse("#80FFFFFF")
        )
    }
}
