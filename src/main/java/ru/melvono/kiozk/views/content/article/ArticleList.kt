/*
 * Shows an article list view model's items as either a horizontal row of small cells or a vertical
 * grid of full cells, picked by the UI state's orientation. The article id and issue id pairs, or
 * placeholder ids while content is not loaded, are copied into a remembered state list that both
 * layouts read. Scroll state comes from the optional holder, keyed by the list id. Composing the
 * last item asks the view model for more articles, and clicks go through the view model's loaded
 * check before reaching the caller. A lifecycle-keyed effect starts the first load and destroys
 * the view model when the list leaves composition.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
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

/**
 * onClick receives the article id, the issue id (null for placeholders) and the magazine name,
 * after the view model's check.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ArticleList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // The default handler returns Offset.Zero, so it takes none of the scroll before the grid
        // does; it is attached only in the vertical branch.
        override fun onPreScroll(available: Offset, source: NestedScrollSource) = Offset.Zero
    },
    topPadding: Dp = 0.dp,
    onClick: (Int, Int?, String) -> Unit,
    loadFromCreation: Boolean = false,
) {
    // Other view model types draw nothing here, but the DisposableEffect below still loads and
    // destroys them.
    if (viewModel is ArticleListViewModel) {
        // Keyed on viewModel and onClick, so cells get the same lambda across recompositions until
        // either one changes.
        val checkConnectionClick = remember(viewModel, onClick) {
            { articleId: Int, issueId: Int?, magazineName: String ->
                viewModel.checkIfLoadedAndClick(articleId, issueId, magazineName, onClick)
            }
        }

        // The list is remembered once, then cleared and refilled on every composition, so the lazy
        // layouts always read the latest pairs.
        val itemsAndIds = remember { mutableStateListOf<Pair<Int, Int?>>() }
        val viewModelState = viewModel.state.collectAsState()
        val contentIsLoaded = viewModel.contentIsLoaded()
        // Loaded articles are deduplicated as pairs through toSet, so two entries with the same
        // article and issue make one item and one key.
        val newItemsAndIds = if (contentIsLoaded) {
            viewModelState.value.data.map { article -> Pair(article.id, article.issueId) }.toSet()
        } else viewModelState.value.placeholderData.map { Pair(it, null) }

        itemsAndIds.clear()
        itemsAndIds.addAll(newItemsAndIds)

        // This index counts the shown items, after repeats are dropped. It is -1 for an empty list,
        // and the check below needs it above 0, so a single-article list never asks for more.
        val lastIndex = newItemsAndIds.size - 1

        if (listUIState.orientation == ListOrientation.HORIZONTAL) {
            // Without a holder, the fallback in state below gives a list state that is remembered
            // only in this composition, so the scroll position is not kept in the holder.
            val listState = scrollStateHolderViewModel?.getOrPut(viewModel.listId)
            {
                rememberLazyListState()
            } as LazyListState?

            LazyRow(
                modifier = Modifier
                    .wrapContentSize(),
                state = listState ?: rememberLazyListState(),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                // Keys join both ids: article 12 in issue 5 gives "12_5", and a placeholder 3
                // gives "3_null".
                itemsIndexed(items = itemsAndIds, key = { _, it ->
                    "${it.first}_${it.second}"
                }) { index, item ->
                    //load more articles
                    if (contentIsLoaded && lastIndex > 0 && lastIndex == index) {
                        // Runs while the last item is composed: with 10 articles, lastIndex is 9
                        // and composing index 9 requests more.
                        viewModel.loadArticles()
                    }
                    ArticleSmallCell(
                        parameters = DefaultSmallArticleCellParameters,
                        articleId = item.first,
                        issueId = item.second,
                        isPlaceholder = !contentIsLoaded,
                        onClick = checkConnectionClick,
                    )
                }
            }
        } else {
            val listState = scrollStateHolderViewModel?.getOrPut(viewModel.listId)
            {
                rememberLazyGridState()
            } as LazyGridState?
            LazyVerticalGridWithPadding(
                cells = GridCells.Fixed(listUIState.columnCount),
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(scrollHandler),
                state = listState ?: rememberLazyGridState(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(
                    start = 8.dp,
                    top = topPadding + 8.dp,
                    end = 8.dp,
                    bottom = 8.dp
                )
            ) {

                // The span makes the first item fill a whole row: with columnCount 2, item 0 takes
                // both columns and the rest sit two per row.
                itemsIndexed(items = itemsAndIds,
                    key = { _, it ->
                        "${it.first}_${it.second}"
                    },
                    span = { index, _ ->
                        GridItemSpan(if (index == 0) listUIState.columnCount else 1)
                    },
                ) { index, item ->
                    //load more articles
                    if (contentIsLoaded && lastIndex > 0 && lastIndex == index) {
                        viewModel.loadArticles()
                    }
                    // The stable keys above let the animation move each cell to its new position
                    // over 300 ms when the list reorders.
                    ArticleCell(
                        modifier = Modifier
                            .animateItemPlacement(tween(300, easing = LinearOutSlowInEasing)),
                        parameters = DefaultArticleCellParameters(
                            category = viewModelState.value.hasCategory
                        ),
                        articleId = item.first,
                        isPlaceholder = !contentIsLoaded,
                        issueId = item.second,
                        onClick = checkConnectionClick,
                    )
                }
            }
        }
    }
    // Keyed on lifecycleOwner, so a new owner disposes the old effect, which destroys the view
    // model, before this one runs again.
    DisposableEffect(lifecycleOwner) {
        if (!viewModel.contentIsLoaded()) {
            viewModel.loadNext()
        }
        // Runs when the list leaves composition or the key changes.
        onDispose {
            viewModel.destroy()
        }
    }
}
