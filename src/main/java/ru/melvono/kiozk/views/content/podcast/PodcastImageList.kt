/*
 * Renders podcast ids as a horizontal row or a vertical grid, chosen by the orientation in
 * listUIState. On each composition it copies either the loaded data or the placeholder data from
 * the view model's state into one snapshot list that both layouts read. Composing the item at the
 * last loaded index calls loadPodcasts. Scroll state comes from the holder view model, looked up
 * by listId, or else is remembered locally. An effect tied to lifecycleOwner calls loadNext when
 * nothing is loaded yet and calls destroy on disposal.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.animation.core.LinearOutSlowInEasing

import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.common.LazyVerticalGridWithPadding
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.article.ListOrientation
import ru.melvono.kiozk.views.content.article.ListUIState

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PodcastImageList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // Returning Offset.Zero consumes nothing, so the grid gets the whole scroll delta; only
        // the grid branch attaches this handler.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return Offset.Zero
        }
    },
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    cellClick: (Int) -> Unit = {},
    contentPadding: PaddingValues? = null,
    itemPadding: Int = 16,
    modifier: Modifier? = null
) {
    // Any other ListViewModel renders nothing and registers no effect.
    if (viewModel !is PodcastListViewModel) {
        return
    }

    // Cells get this wrapper rather than cellClick; it is rebuilt only when viewModel or cellClick
    // changes, and passes the index and original callback to checkIfLoadedAndClick.
    val checkConnectionClick = remember(viewModel, cellClick) {
        {index: Int -> viewModel.checkIfLoadedAndClick(index, cellClick)
    }}

    // Remembered once, but cleared and refilled on every recomposition below.
    val podcasts = remember { mutableStateListOf<Int>() }
    val listState by viewModel.state.collectAsState()
    val contentIsLoaded = viewModel.contentIsLoaded()

    podcasts.run {
        clear()
        // Ids double as item keys in both layouts, so they must be unique: lazy layouts reject
        // duplicate keys.
        addAll(if(contentIsLoaded) listState.data else listState.placeholderData)
    }
    // Taken from data even while placeholders show; with 20 loaded ids this is 19, and empty data
    // gives -1, which matches no index.
    val lastVisibleIndex = listState.data.lastIndex

    if(listUIState.orientation == ListOrientation.HORIZONTAL) {
        // With no holder the safe call yields null and a locally remembered LazyListState is used.
        val state = scrollStateHolderViewModel?.run {
            this.getOrPut(viewModel.listId) { rememberLazyListState() }
        } as LazyListState? ?: rememberLazyListState()

        LazyRow(
            modifier = modifier ?:
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
            state = state,
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(podcasts, key = { _, item -> item }) { index, item ->
                if(contentIsLoaded && lastVisibleIndex == index) {
                    viewModel.loadPodcasts()
                }
                PodcastImageCell(
                    DefaultPodcastImageCellParameters,
                    podcastId = item,
                    isPlaceholder = !contentIsLoaded,
                    cellClick = checkConnectionClick
                )
            }
        }
    } else {
        // Same lookup as the row branch, but the stored state is read as a LazyGridState.
        val state = scrollStateHolderViewModel?.run {
            this.getOrPut(viewModel.listId) { rememberLazyGridState() }
        } as LazyGridState? ?: rememberLazyGridState()

        LazyVerticalGridWithPadding(
            cells = GridCells.Fixed(listUIState.columnCount),
            modifier = (modifier ?:
                        Modifier
                            .fillMaxSize())
                        .nestedScroll(scrollHandler),
            state = state,
            contentPadding = contentPadding ?: PaddingValues(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(itemPadding.dp),
            horizontalArrangement = Arrangement.spacedBy(itemPadding.dp)
        ) {

            itemsIndexed(podcasts, key = { _, item -> item }) { index, item ->
                if(contentIsLoaded && lastVisibleIndex == index) {
                    viewModel.loadPodcasts()
                }
                // Keyed items animate to new positions over 300 ms when the list changes.
                PodcastImageFloatCell(
                    modifier = Modifier.animateItemPlacement(
                        animationSpec = tween(300, easing = LinearOutSlowInEasing)
                    ),
                    podcastId = item,
                    columnCount = listUIState.columnCount,
                    isPlaceholder = !contentIsLoaded,
                    cellClick = checkConnectionClick
                )
            }
        }
    }

    // A new lifecycleOwner disposes the old effect, calling destroy, and then reruns the load
    // check.
    DisposableEffect(lifecycleOwner) {
        // Reads the current load state when the effect starts, not the contentIsLoaded value
        // captured during composition.
        if(!viewModel.contentIsLoaded()) {
            viewModel.loadNext()
        }
        onDispose {
            viewModel.destroy()
        }
    }
}
