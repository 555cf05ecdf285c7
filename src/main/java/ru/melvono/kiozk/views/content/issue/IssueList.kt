/*
 * Shows the issue ids of an IssueListViewModel either as a horizontal row or as a vertical grid,
 * depending on listUIState.orientation. Ids come from the loaded data when content is loaded and
 * from the placeholder data otherwise, and they are deduplicated before being used as item keys.
 * Composing the last cell asks the view model for the next page. Scroll state can be kept in a
 * ScrollHolderViewModel under the list's listId. A DisposableEffect starts the first load and
 * calls destroy when the list leaves composition.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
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
fun IssueList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // The default handler returns Offset.Zero, so it consumes nothing and nested scroll events
        // pass through unchanged.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset = Offset.Zero
    },
    topPadding: Dp = 0.dp,
    spacedBy: Dp = 16.dp,
    cellClick: (Int) -> Unit = {},
    isSearch: Boolean = false
) {
    // Any other ListViewModel type produces an empty composition.
    if (viewModel is IssueListViewModel) {
        // Every cell click goes through checkIfLoadedAndClick with the item id instead of calling
        // cellClick directly.
        val checkConnectionClick: (Int) -> Unit = { itemId ->
            viewModel.checkIfLoadedAndClick(itemId, cellClick)
        }

        // Collecting the state as Compose state makes the list recompose whenever the view model
        // emits new data.
        val state = viewModel.state.collectAsState()

        // This flag picks the id source, sets each cell's placeholder flag and decides whether
        // paging can be triggered.
        val realData = viewModel.contentIsLoaded()

        val resultList = if (realData) {
            // toSet keeps the first occurrence of each id in its original order, so ids [5, 3, 5,
            // 7] become [5, 3, 7].
            val uniqueArticleList = arrayListOf<Int>().apply {
                addAll(
                    arrayListOf<Int>().apply {
                        addAll(state.value.data.map { it.id })
                    }.toSet()
                )
            }
            uniqueArticleList
        } else {
            arrayListOf<Int>().apply {
                addAll(state.value.placeholderData)
            }
        }
        // The second pass also deduplicates placeholder ids. This matters because each id is used
        // as a lazy item key, and Compose lazy layouts reject duplicate keys.
        val uniqueIssueList = arrayListOf<Int>().apply {
            clear()
            addAll(resultList.toSet())
        }

        // For an empty list this is -1, so no cell matches it and paging can start only from the
        // DisposableEffect below.
        val lastCellInList = uniqueIssueList.lastIndex

        if (listUIState.orientation == ListOrientation.HORIZONTAL) {

            // The stored state is reused so the scroll position survives recomposition. The value
            // stored for this listId must be a LazyListState for the cast to succeed. Without a
            // holder, a locally remembered state is used.
            val listState = scrollStateHolderViewModel?.getOrPut(
                viewModel.listId
            ) { rememberLazyListState() } as LazyListState? ?: rememberLazyListState()

            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.spacedBy(spacedBy),
                state = listState,
                contentPadding = PaddingValues(horizontal = spacedBy)
            ) {
                // Keying by id keeps item identity stable when pages are appended.
                itemsIndexed(
                    uniqueIssueList,
                    key = { _, item -> return@itemsIndexed item }
                ) { index, item ->
                    if (realData && lastCellInList == index) {
                        // Composing the last cell requests the next page; with 10 ids, index 9
                        // triggers it.
                        viewModel.loadNext()
                    }
                    IssueCell(
                        parameters = DefaultIssueCellParameters(false),
                        isPlaceholder = !realData,
                        issueId = item,
                        cellClick = checkConnectionClick
                    )
                }
            }
        } else {
            // This works like the row branch, except the state stored for this listId must be a
            // LazyGridState.
            val listState = scrollStateHolderViewModel?.getOrPut(
                viewModel.listId
            ) { rememberLazyGridState() } as LazyGridState? ?: rememberLazyGridState()

            // Only the grid receives scrollHandler and topPadding, so spacedBy 16dp with
            // topPadding 56dp gives 72dp of top padding.
            LazyVerticalGridWithPadding(
                cells = GridCells.Fixed(listUIState.columnCount),
                state = listState,
                contentPadding = PaddingValues(
                    start = spacedBy,
                    end = spacedBy,
                    bottom = spacedBy,
                    top = spacedBy + topPadding
                ),
                verticalArrangement = Arrangement.spacedBy(spacedBy),
                horizontalArrangement = Arrangement.spacedBy(spacedBy),
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(scrollHandler),
            ) {
                itemsIndexed(
                    uniqueIssueList,
                    key = { _, item -> return@itemsIndexed item }
                ) { index, item ->

                    if (realData && lastCellInList == index) {
                        viewModel.loadNext()
                    }
                    // Search results use the plain search cell, while other cells animate position
                    // changes over 300 ms.
                    if (isSearch) {
                        IssueSearchCell(
                            item, checkConnectionClick,
                            isPlaceholder = !realData
                        )
                    } else {
                        ScreenFloatIssueCell(
                            modifier = Modifier
                                .animateItemPlacement(
                                    animationSpec = tween(
                                        durationMillis = 300,
                                        easing = LinearOutSlowInEasing,
                                    )
                                ),
                            issueId = item,
                            columnCount = listUIState.columnCount,
                            isPlaceholder = !realData,
                            cellClick = checkConnectionClick
                        )
                    }
                }
            }
        }

        // load for screen and destroy
        DisposableEffect(lifecycleOwner) {
            // The effect is keyed on lifecycleOwner, so it runs on entry and again whenever the
            // owner changes, and it loads only if nothing is loaded yet.
            if (!viewModel.contentIsLoaded()) viewModel.loadNext()
            onDispose {
                // This runs when the list leaves composition or before the effect restarts for a
                // new lifecycleOwner.
                viewModel.destroy()
            }
        }
    }
}
