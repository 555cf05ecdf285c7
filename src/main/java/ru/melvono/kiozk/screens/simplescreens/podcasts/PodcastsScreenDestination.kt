/*
 * Builds the podcasts screen in Compose: a collapsing toolbar of category tabs above a swipeable
 * pager whose pages each hold a lazy column of audio sections. One SwipeableState, kept in the
 * screen view model's map under "default", drives both the tabs and the pager, so they always show
 * the same index. The start page and deeplink tab actions snap that shared state, but only once
 * category headers exist. Page changes reach PagerPageCollector through a snapshotFlow, and on
 * disposal the view model is passed to PodcastsViewModelDisposable. Each section card shows either
 * a summary list or a cycle list, depending on whether the section has podcasts.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.viewpager2.widget.ViewPager2

import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState

import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.dto.ContentSectionDTO
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.reader.issuereader.pager.reduceDragSensitivity
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.simplescreens.home.AllButton
import ru.melvono.kiozk.views.common.CategoryTabsSwipeable
import ru.melvono.kiozk.views.common.ContentHolderCard
import ru.melvono.kiozk.views.common.EventEffect
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.SwipeableViewPager
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.cycle.CycleList
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel
import ru.melvono.kiozk.views.content.podcast.SummaryList

@Composable
fun PodcastsScreenDestination(viewModel: PodcastsScreenViewModel, startedPage: Int?) {
    val entryViewModel = hiltViewModel<EntryViewModel>()
    val swipeableStates = viewModel.swipeableStates
    // getOrPut returns the instance already stored under "default" when there is one, so a freshly
    // remembered state is used only on the first composition; the cast assumes the stored entry is
    // a SwipeableState<Int>.
    val state = swipeableStates.getOrPut("default") {
        rememberSwipeableState(0)
    } as SwipeableState<Int>

    val tabs by viewModel.podcastScreenData.collectAsState()
    // LaunchedEffect(true) runs once each time this enters composition, so if headers are still
    // empty at that moment the start page is skipped and is not retried when tabs arrive.
    if (startedPage != null) LaunchedEffect(true) {
        if (tabs.categoriesHeaders.isNotEmpty()) state.snapTo(startedPage)
    }

    // Zero until the view model's flow delivers headers; it is also passed to the pager as its
    // page count.
    val size = tabs.categoriesHeaders.size

    CollapsingToolbarScaffold(
        modifier = Modifier.fillMaxSize(),
        state = rememberCollapsingToolbarScaffoldState(),
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = {
            CategoryTabsSwipeable(
                tabs.categoriesHeaders,
                state,
                Modifier.road(Alignment.BottomEnd, Alignment.BottomEnd)
            )
        }
    ) {
        // With no categories a full-size Spacer fills the body, so the scaffold still lays out its
        // toolbar.
        if (size > 0) AudioContentComposablePager(
            swipeableState = state,
            count = size,
            viewModel = viewModel,
        ) else Spacer(modifier = Modifier.fillMaxSize())
    }

    val deeplinkState by entryViewModel.stateStream.collectAsState()
    EventEffect(deeplinkState.openTabAction) { action ->
        if (action.tabIndex != 3 || action.categoryIndex == null || tabs.categoriesHeaders.isEmpty()) return@EventEffect
        // The action is consumed before the snap.
        entryViewModel.consumeDeeplinkTabAction()
        state.snapTo(action.categoryIndex)
    }

//region LifeCycle
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so registration runs on entry and disposal runs on leaving
    // composition or when the owner changes.
    DisposableEffect(lifecycleOwner) {
        ViewModelsHolder.getViewModel("podcasts_screen", viewModel)

        onDispose {
            PodcastsViewModelDisposable(viewModel).dispose()
        }
    }
//endregion
}

//region Pager
@Composable
fun AudioContentComposablePager(
    swipeableState: SwipeableState<Int>,
    count: Int,
    viewModel: PodcastsScreenViewModel
) {
    val entryViewModel = hiltViewModel<EntryViewModel>()
    val coroutineScope = rememberCoroutineScope()

    SwipeableViewPager(
        state = swipeableState,
        count = count,
        modifier = defaultScreenModifier
    ) { index, _ ->
        AudioContentPage(
            contentPageViewModel = viewModel.getAudioContentPageViewModel(index),
            topPadding = 0.dp,
            pageIndex = index,
            screenViewModel = viewModel
        )
    }

    // Track page changes via snapshotFlow.
    // SwipeableState.currentValue — текущая стабильная страница pager'а (Int).
    LaunchedEffect(swipeableState) {
        // snapshotFlow emits the current page first and then only distinct changes; a new
        // PagerPageCollector is built for each emitted page.
        snapshotFlow { swipeableState.currentValue }.collect { page ->
            PagerPageCollector(coroutineScope, entryViewModel, viewModel).emit(page)
        }
    }
}

@Composable
fun AudioContentPager(count: Int) {
    val factory = remember(count) {
        { context: Context ->
            ViewPager2(context).apply {
                // The adapter, orientation and drag sensitivity are set only when the context is a
                // FragmentActivity; otherwise the ViewPager2 is left without an adapter.
                if (context is FragmentActivity) {
                    (context as? FragmentActivity)?.apply {
                        // The adapter gets the activity's fragment manager and lifecycle, so the
                        // pages' fragments belong to the activity rather than to this composable.
                        adapter = PodcastsScreenPagerAdapter(
                            count,
                            supportFragmentManager,
                            lifecycle
                        )
                    }

                    orientation = ViewPager2.ORIENTATION_HORIZONTAL
                    reduceDragSensitivity()
                }
            }.apply {
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            }
        }
    }

    AndroidView(
        factory = factory,
        modifier = Modifier.fillMaxSize()
    )
}
//endregion Pager

//region PageItem
@Composable
fun AudioContentPage(
    contentPageViewModel: AudioContentPageViewModel,
    screenViewModel: NavigationViewModel,
    topPadding: Dp = 0.dp,
    pageIndex: Int,
    allowScroll: Boolean = true,
) {
    val state by contentPageViewModel.state.collectAsState()
    // Scroll states live in the screen view model's map, keyed by page, e.g. page 2 uses
    // "audioContentPage_2", so each page keeps its own scroll position across recompositions.
    val scrollState = screenViewModel.scrollStates.getOrPut("audioContentPage_$pageIndex") {
        rememberLazyListState()
    } as LazyListState

    // Held here and passed down with a setter, so audioContentPageItem can raise it and the new
    // value survives recomposition.
    var allowIndex by remember { mutableStateOf(0) }
    val coroutineScope = rememberCoroutineScope()

    LazyColumnWithPadding(
        modifier = Modifier.fillMaxSize(),
        state = scrollState
    ) {
        // The whole page content is one lazy item.
        item {
            audioContentPageItem(
                topPadding = topPadding,
                state = state,
                contentPageViewModel = contentPageViewModel,
                screenViewModel = screenViewModel,
                pageIndex = pageIndex,
                allowScroll = allowScroll,
                coroutineScope = coroutineScope,
                allowIndex = allowIndex,
                onAllowIndexChange = { allowIndex = it },
            )
        }
    }

    LaunchedEffect(Unit) {
    }
}

@Composable
fun SubCategoryItem(
    contentPageViewModel: AudioContentPageViewModel,
    screenViewModel: NavigationViewModel,
    pageIndex: Int,
    index: Int,
    contentSection: ContentSectionDTO,
    allowScroll: Boolean = true,
    allowToShow: Boolean = true,
    shown: (Int) -> Unit = {},
) {
    // Returns before any card is built and before the shown callback can run.
    if (!allowToShow) return
    // Sections with a non-null podcasts list become summary cards; all others become cycle cards.
    if (contentSection.podcasts != null) {
        val summaryListViewModel = contentPageViewModel.getSummaryListViewModel(contentSection)
        val devideHeader = contentSection.audioCategory
        // The category name takes priority, and the summary header string is used only when the
        // category or its name is null.
        val textHeader = devideHeader?.name ?: getStringResource(R.string.summary_block_header)

        ContentHolderCard(
            header = textHeader,
            additionalContent = {
                if (contentSection.topic == "summaries") {
                    // The "All" button is added only for the "summaries" topic and carries the
                    // page index for navigation.
                    AllButton(NavigateToSummariesAction(screenViewModel, pageIndex))
                }
            },
            content = {
                SummaryList(
                    listUIState = ListUIState.HorizontalPortrait,
                    viewModel = summaryListViewModel,
                    cellClick = OpenSummaryAction(screenViewModel),
                    allowScroll = allowScroll
                )
            }
        )
    } else {
        val cycleListViewModel = contentPageViewModel.getCycleListViewModel(contentSection)
        // The default header depends on the topic: "lectures" gets the lectures string and any
        // other topic gets the audio string.
        var header: String = if (contentSection.topic == "lectures")
            getStringResource(R.string.lectures_block_header)
        else
            getStringResource(R.string.audio_block_header)
        // A non-null category name replaces either default.
        contentSection.audioCategory?.name?.let {
            header = it
        }

        ContentHolderCard(
            header = header,
            additionalContent = {
                if (contentSection.topic == "lectures") {
                    // Only the "lectures" topic gets an "All" button, which is built with the page
                    // index.
                    AllButton(LecturesNavigation(screenViewModel, pageIndex))
                }
            },
            content = {
                CycleList(
                    listUIState = ListUIState.HorizontalPortrait,
                    viewModel = cycleListViewModel,
                    cellClick = CycleOpener(screenViewModel),
                    allowScroll = allowScroll,
                )
            }
        )
    }

    // Reports this section's index once each time the card enters composition; it never fires when
    // allowToShow is false, because of the early return above.
    LaunchedEffect(true) {
        shown(index)
    }
}
//endregion PageItem
