/*
 * Renders a podcast list as a horizontal row or as a grid with a fixed number of columns, but only
 * when the given view model is a PodcastListViewModel. It collects that view model's state and
 * shows placeholder ids until contentIsLoaded reports true, then shows the real ids. Scroll state
 * comes from the optional holder under viewModel.listId, or from a locally remembered state when
 * there is no holder. Unless fixed is set, the next page is requested when the last real item is
 * composed, and the first load is triggered by the effect when data is empty. Cell clicks go
 * through checkIfLoadedAndClick before reaching cellClick.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.common.LazyVerticalGridWithPadding
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.article.ListOrientation
import ru.melvono.kiozk.views.content.article.ListUIState

@Composable
fun SummaryList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // The default connection consumes nothing before scrolling, so the grid scrolls as if no
        // handler were attached.
        override fun onPreScroll(available: Offset, source: NestedScrollSource) = Offset.Zero
    },
    cellClick: (Int) -> Unit = {},
    modifier: Modifier? = null,
    topPadding: Dp = 0.dp,
    fixed: Boolean = false,
    allowScroll: Boolean = true,
) {

    // For any other ListViewModel type nothing is drawn, since the body uses PodcastListViewModel
    // members.
    if (viewModel is PodcastListViewModel) {

        // Keyed on viewModel and cellClick, so the lambda passed to every cell is recreated only
        // when one of them changes.
        val checkConnectionClick: (Int) -> Unit = remember(viewModel, cellClick) {
            {
                viewModel.checkIfLoadedAndClick(it, cellClick)
            }
        }

        val state = viewModel.state.collectAsState()

        // Taken from the real data rather than placeholderData, so paging fires only at the true
        // end. For example, 20 loaded ids give lastIndex 19.
        val lastIndex = state.value.data.lastIndex
        val contentIsLoaded = viewModel.contentIsLoaded()

        val data = if (contentIsLoaded) {
            state.value.data
        } else {
            state.value.placeholderData
        }

        if (listUIState.orientation == ListOrientation.HORIZONTAL) {
            // When a holder is given, the state is fetched from it under viewModel.listId. Without
            // a holder, a state remembered in this composition is used.
            val listState = (scrollStateHolderViewModel
                ?.getOrPut(viewModel.listId) {
                    rememberLazyListState()
                } as LazyListState?)
                ?: rememberLazyListState()

            val paddingValues = PaddingValues(horizontal = 16.dp)

            // A caller's modifier replaces the default full-width, wrap-height sizing rather than
            // adding to it.
            LazyRow(
                modifier = modifier
                    ?: Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                state = listState,
                contentPadding = paddingValues,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                userScrollEnabled = allowScroll
            ) {
                itemsIndexed(data) { index, item ->
                    // Reaching the last real item requests the next page
                    if (contentIsLoaded && lastIndex == index) {
                        // Fixed lists show only what is already loaded and never request another
                        // page.
                        if (!fixed)
                            viewModel.loadPodcasts()
                    }
                    SummaryCell(
                        parameters = DefaultSummaryCellParameters,
                        podcastId = item,
                        isPlaceholder = !contentIsLoaded,
                        cellClick = checkConnectionClick
                    )
                }
            }
        } else {
            val listState = (scrollStateHolderViewModel
                ?.getOrPut(viewModel.listId) {
                    rememberLazyGridState()
                } as LazyGridState?)
                ?: rememberLazyGridState()

            // topPadding is added on top of the usual 16dp inset. For example, a topPadding of
            // 56dp gives a top padding of 72dp.
            val paddingValues = PaddingValues(
                start = 16.dp,
                top = topPadding + 16.dp,
                end = 16.dp,
                bottom = 16.dp
            )

            // The grid always fills the available size and routes its scrolling through
            // scrollHandler. The modifier and allowScroll parameters apply only to the row.
            LazyVerticalGridWithPadding(
                cells = GridCells.Fixed(listUIState.columnCount),
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(scrollHandler),
                state = listState,
                contentPadding = paddingValues,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // While placeholders are shown, contentIsLoaded is false, so placeholder cells
                // never trigger paging.
                itemsIndexed(data) { index, item ->

                    if (contentIsLoaded && lastIndex == index) {
                        if (!fixed)
                            viewModel.loadPodcasts()
                    }
                    ScreenFloatSummaryCell(
                        podcastId = item,
                        columnCount = listUIState.columnCount,
                        isPlaceholder = !contentIsLoaded,
                        cellClick = checkConnectionClick
                    )
                }
            }
        }

        // Keyed on lifecycleOwner, so the empty-data check runs when the effect enters composition
        // and again if the owner changes, not on every recomposition.
        DisposableEffect(lifecycleOwner) {
            if (state.value.data.isEmpty() && !fixed) {
                viewModel.loadNext()
            }
            // The effect starts no work that needs cleanup, so disposal does nothing.
            onDispose { }
        }
    }
}
