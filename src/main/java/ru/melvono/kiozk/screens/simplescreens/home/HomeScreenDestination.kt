/*
 * Builds the home screen in Compose: a column holding a top bar with a search button and a lazy
 * list, with a SearchBox overlaid in the same Box. The pager states and the list scroll state are
 * fetched by key through getOrPut from stores on the view model rather than created plainly in
 * composition. Whether each section is hidden comes from HomeScreenViewModel.loadState combined
 * with each list view model's hasData. Stories are drawn by an Android StoriesList view embedded
 * with AndroidView, and its list view model is created on demand, stored by key and initialised
 * after a short delay.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.inappstory.sdk.exceptions.DataException
import com.inappstory.sdk.stories.ui.list.StoriesList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.stories.StoriesListReflection
import ru.melvono.kiozk.stories.StoriesListViewModel
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ContentHolder
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ShimmerEffect
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.search.SearchBox

@Composable
fun HomeScreenDestination(viewModel: HomeScreenViewModel, mainScreenViewModel: MainScreenViewModel) {
    booleanResource(id = R.bool.landTablet)
    // The entry view model is only used by the search action in the top bar.
    val entryViewModel = hiltViewModel<EntryViewModel>()
    // The cast is needed because the store's value is not typed as PagerState, and it throws
    // ClassCastException if another type is kept under this key.
    val editorChoicePagerState =
        viewModel.pagerStates.getOrPut("editorChoicePagerState") { rememberPagerState() } as PagerState
    val bannersPagerState =
        viewModel.pagerStates.getOrPut("bannersPagerState") { rememberPagerState() } as PagerState
    // Children of a Box are stacked in order, so the SearchBox declared after the Column is drawn
    // over the screen content.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = defaultScreenModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NavAppBar(
                showLabel = true,
                items = arrayListOf(
                    TopBarButton.Search {
                        // SearchOpenAction(...) returns a function value, and the trailing ()
                        // invokes it at once inside the connection check.
                        checkConnectionAndInvoke {
                            SearchOpenAction(entryViewModel, viewModel)()
                        }
                    }
                )
            )
            AllContentColumn(
                viewModel,
                mainScreenViewModel,
                editorChoicePagerState,
                bannersPagerState
            )
        }
        // The first callback receives the entered query, replaces the current destination with
        // search_results carrying it as "q", and only then closes the box; the second callback
        // just closes it.
        SearchBox(viewModel = viewModel.searchBoxViewModel, {
            viewModel.navReplace("search_results", mutableMapOf("q" to it))
            viewModel.searchBoxViewModel.close()
        }, {
            viewModel.searchBoxViewModel.close()
        })
    }

    // Pagers that are still on the first page are moved to page 5000
    LaunchedEffect(true) {
        if (editorChoicePagerState.currentPage == 0) {
            editorChoicePagerState.scrollToPage(5000)
        }
        if (bannersPagerState.currentPage == 0) {
            bannersPagerState.scrollToPage(5000)
        }
    }
}

/**
 * Derives four hide flags and passes them, with both pager states, to a single lazy-list item.
 * Example: hideIssues is true only when the issues and articles flags are both set and neither
 * view model has data; if issues has loaded but articles has not, the flag stays false and the
 * section stays visible.
 */
@Composable
fun AllContentColumn(
    viewModel: HomeScreenViewModel,
    mainScreenViewModel: MainScreenViewModel,
    editorChoicePagerState: PagerState,
    bannersPagerState: PagerState
) {
    // Uses the view model's own getOrPut store, so the cast to LazyListState fails if another type
    // is stored under "mainHomeScrollState".
    val state = viewModel.getOrPut("mainHomeScrollState") { AllContentColumnScrollState() } as LazyListState
    // collectAsState makes this function recompose, and the hide flags be recomputed, on each new
    // ListsLoaded value.
    val loadIndicatorState = viewModel.loadState.collectAsState()
    val hideIssues = loadIndicatorState.value.issues && loadIndicatorState.value.articles &&
        !viewModel.articlesViewModel.hasData() && !viewModel.issuesViewModel.hasData()
    val hideAudio = loadIndicatorState.value.lectureCycles && loadIndicatorState.value.lectures &&
        !viewModel.lectureCyclesViewModel.hasData() && !viewModel.lecturesViewModel.hasData()
    val hideSummaries = loadIndicatorState.value.summaries && loadIndicatorState.value.promoBanners &&
        !viewModel.summariesViewModel.hasData() && !viewModel.promoBannersViewModel.hasData()
    val hideEditorChoice = loadIndicatorState.value.editorChoice &&
        !viewModel.editorChoiceViewModel.hasData()
    LazyColumnWithPadding(
        modifier = Modifier.fillMaxSize(),
        state = state,
    ) {
        // HomeItemContent returns a function that is applied here to the LazyItemScope receiver.
        item {
            HomeItemContent(
                viewModel,
                hideEditorChoice,
                hideSummaries,
                hideIssues,
                hideAudio,
                editorChoicePagerState,
                bannersPagerState,
                mainScreenViewModel
            )(this)
        }
    }
}

/**
 * Shows a stories block for either the default list or the favourites. Until the manager state
 * reports inited the function returns early, so nothing is drawn and the LaunchedEffect below is
 * not registered, which means the list's init is not called before then.
 */
@Composable
fun Stories(isFavorite: Boolean = false, viewModel: HomeScreenViewModel) {
    val storiesViewModel = hiltViewModel<StoriesViewModel>()
    val state = storiesViewModel.storiesManagerState.collectAsState()
    if (!state.value.inited)
        return
    val storiesListViewModels = storiesViewModel.storiesListViewModels
    // The store key and the list id both follow isFavorite, so the default and favourite lists
    // each keep their own StoriesListViewModel.
    val storiesListViewModel =
        storiesListViewModels.getOrPut(if (isFavorite) "storiesFavoriteList" else "storiesList") {
            StoriesListViewModel(if (isFavorite) "favoriteStories" else "default", isFavorite)
        } as StoriesListViewModel
    val storiesListState = storiesListViewModel.storiesState.collectAsState()
    // An EMPTY state hides the whole block including its header; in INIT or WAITING the shimmer is
    // drawn over the stories view, because it is the later child of the Box.
    if (storiesListState.value != StoriesProcess.EMPTY)
        ContentHolder(getStringResource(R.string.stories_block_header)) {
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                StoriesView(
                    storiesViewModel,
                    storiesListViewModel,
                    isFavorite,
                    viewModel as NavigationViewModel
                )
                if (storiesListState.value == StoriesProcess.INIT || storiesListState.value == StoriesProcess.WAITING)
                    StoriesShimmer()
            }
        }
    // Runs once per entry into composition and calls init after a 300 ms wait.
    LaunchedEffect(true) {
        delay(300)
        storiesListViewModel.init()
    }
}

/**
 * A fixed-height 144 dp placeholder row painted with the light screen background.
 */
@Composable
fun StoriesShimmer() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(144.dp)
            .background(ViewsModule.colors.screenBackgroundLightColor),
        contentAlignment = Alignment.TopStart
    ) {
        // Twenty items keyed -1 through -20; the keys are distinct, which itemsIndexed requires.
        val range = (-1).downTo(-20).toList()
        LazyRow(Modifier.fillMaxWidth().wrapContentHeight()) {
            itemsIndexed(range, key = { _, item -> item }) { _, item ->
                StoriesShimmerItem(item)
            }
        }
    }
}

@Composable
fun StoriesView(
    storiesViewModel: StoriesViewModel,
    storiesListViewModel: StoriesListViewModel,
    isFavorite: Boolean = false,
    navigationViewModel: NavigationViewModel
) {
    // The same key is used for the list view model in Stories, so the view and its view model are
    // linked under one id.
    val storiesListId = if (isFavorite) "storiesFavoriteList" else "storiesList"
    val coroutineScope = rememberCoroutineScope()
    val isTablet = booleanResource(id = R.bool.tablet)
    // Column count for the favourites grid: 8 on a landscape tablet, 5 on another tablet, 3
    // otherwise.
    val cnt = if (booleanResource(id = R.bool.landTablet)) 8 else if (isTablet) 5 else 3
    // factory runs only when the view is created, so the appearance manager, listeners, list id,
    // layout and callback are set once; update runs after creation and again on later passes.
    AndroidView(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        factory = { context ->
            val storiesList = StoriesList(context, isFavorite).apply {
                setAppearanceManager(storiesViewModel.iasWorker.getStoryListAppearanceManager(isFavorite))
                addOnScrollListener(StoriesScrollListener(storiesListViewModel))
                // Gives the StoriesList view the same id that keys its list view model.
                StoriesListReflection.setListId(
                    this,
                    storiesListId
                )
                // The default list opens the favourites screen, with no parameters, when its
                // favourite item is clicked; the favourites list instead becomes a vertical grid.
                if (!isFavorite) {
                    setOnFavoriteItemClick {
                        navigationViewModel.navReplace(
                            "stories_favorite",
                            hashMapOf<String, String>()
                        )
                    }
                } else {
                    // cnt is captured when the view is created, so a changed column count is
                    // applied only if the view is created again.
                    layoutManager = GridLayoutManager(context, cnt, RecyclerView.VERTICAL, false)
                    addItemDecoration(GridSpacingDecoration(cnt))
                }
                setCallback(storiesListViewModel.storiesCallbackListener)
            }
            storiesList
        },
        update = {
            try {
                // The saved scroll position is read before launching, so the coroutine restores
                // the value current at this update.
                val scrollState = storiesListViewModel.lastScrollState.value
                // The scroll is started in a coroutine and loadStories runs right after it without
                // waiting for it to finish.
                coroutineScope.launch { it.scrollToLastState(scrollState) }
                it.loadStories()
            } catch (e: DataException) {
                // A DataException from these calls is only printed, and the view stays as it was.
                e.printStackTrace()
            }
        }
    )
}

/**
 * An "all" text link in the theme colour that reacts to taps without a ripple.
 */
@Composable
fun AllButton(click: () -> Unit) {
    Text(
        text = getStringResource(R.string.all_button_text),
        modifier = Modifier
            .wrapContentSize()
            .noRippleClickable(click),
        color = ViewsModule.colors.mainThemeColor,
        fontSize = 16.sp,
        style = ViewsModule.textStyleProvider.regular
    )
}

/**
 * Holds ShimmerEffect as a composable lambda value.
 */
internal val lambda_1: @Composable () -> Unit = { ShimmerEffect() }

/**
 * Holds ShimmerEffect as a composable lambda value, the same as lambda_1.
 */
internal val lambda_2: @Composable () -> Unit = {
    ShimmerEffect()
}
