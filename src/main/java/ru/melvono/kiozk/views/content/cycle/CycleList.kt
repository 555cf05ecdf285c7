/*
 * Shows a list of cycle ids as a horizontal row or a vertical grid, depending on the orientation
 * in the UI state, and drives paging through the view model. It collects the view model's state
 * and shows placeholder items until content has loaded. When the last real item is composed, it
 * asks for more cycles unless the list is fixed. Scroll positions can live in a shared holder
 * keyed by the list id; without a holder, a locally remembered state is used. Cell clicks go
 * through a connection check before reaching the caller's handler.
 */
package ru.melvono.kiozk.views.content.cycle

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.common.LazyVerticalGridWithPadding
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.article.ListOrientation
import ru.melvono.kiozk.views.content.article.ListUIState

/**
 * Composable functions use PascalCase names, which the naming rule would otherwise flag.
 */
@Suppress("FunctionNaming")
@Composable
fun CycleList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // The default handler returns a zero offset, so it consumes nothing and leaves all
        // scrolling to the grid.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return Offset.Zero
        }
    },
    topPadding: Dp = 0.dp,
    cellClick: (Int) -> Unit = {},
    fixed: Boolean = false,
    allowScroll: Boolean = true
) {
    // Only a CycleListViewModel is rendered; any other ListViewModel produces an empty
    // composition.
    if (viewModel is CycleListViewModel) {
        // Keying remember on cellClick keeps the same wrapper lambda across recompositions and
        // rebuilds it only when the caller passes a new handler.
        val connectionClick: (Int) -> Unit = remember(cellClick) {
            {
                checkConnectionAndInvoke {
                    cellClick.invoke(it)
                }
            }
        }
        val state = viewModel.state.collectAsState()
        // Until content has loaded, the placeholder data is shown and every cell is told to render
        // as a placeholder.
        val contentIsLoaded = viewModel.contentIsLoaded()
        val data = if (contentIsLoaded) state.value.data else {
            state.value.placeholderData
        }
        // This index comes from the real data, not the placeholders. With 10 items it is 9, so
        // composing index 9 triggers loading; with empty data it is -1 and no index can match.
        val lastIndex = state.value.data.lastIndex
        if (listUIState.orientation == ListOrientation.HORIZONTAL) {
            // The holder's getOrPut stores the state under the list id so the scroll position is
            // kept. With a null holder, the elvis falls back to a local state.
            val listState =
                (model(scrollStateHolderViewModel)?.let { it.getOrPut(viewModel.listId) { rememberLazyListState() } } as LazyListState?
                    ?: rememberLazyListState())
            LazyRow(
                Modifier.fillMaxWidth().wrapContentHeight(),
                state = listState,
                contentPadding = PaddingValues(
                    horizontal = 16.dp,
                    vertical = 0.dp
                ),
                userScrollEnabled = allowScroll,
                horizontalArrangement = Arrangement.spacedBy(
                    16.dp
                ),
            ) {
                items(count = data.size,) { index ->
                    val item = data[index]
                    // Paging triggers only when real content is shown, the last item is composed
                    // and the list is not fixed.
                    if (contentIsLoaded && lastIndex == index && !fixed) {
                        // дошли до последнего элемента — подгружаем циклы
                        viewModel.loadCycles()
                    }
                    CycleCell(
                        parameters = DefaultCycleCellParameters,
                        cycleId = item,
                        cellClick = connectionClick,
                        isPlaceholder = !contentIsLoaded
                    )
                }
            }
        } else {
            // Same lookup as the row, but the holder entry is a grid state.
            val gridState =
                (model(scrollStateHolderViewModel)?.let { it.getOrPut(viewModel.listId) { rememberLazyGridState() } } as LazyGridState?
                    ?: rememberLazyGridState())
            // Only the grid gets the nested scroll handler. topPadding is added to the base 16dp,
            // so 56dp gives a top inset of 72dp.
            LazyVerticalGridWithPadding(
                cells = GridCells.Fixed(listUIState.columnCount),
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(scrollHandler),
                state = gridState,
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 16.dp + topPadding,
                    end = 16.dp,
                    bottom = 16.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                content = {
                    items(
                        count = data.size,
                    ) { index ->
                        val item = data[index]
                        // Same paging rule as in the horizontal row.
                        if (contentIsLoaded && lastIndex == index && !fixed) {
                            // дошли до последнего элемента — подгружаем циклы
                            viewModel.loadCycles()
                        }
                        ScreenFloatCycleCell(
                            cycleId = item,
                            columnCount = listUIState.columnCount,
                            isPlaceholder = !contentIsLoaded,
                            cellClick = connectionClick,
                        )
                    }
                },
            )
        }
        // Keyed on lifecycleOwner, this runs when the list enters composition and again if the
        // owner changes. It loads the first page only while there is no data and the list is not
        // fixed.
        DisposableEffect(lifecycleOwner, effect = {
            if (state.value.data.isEmpty() && fixed.not()) {
                viewModel.loadNext()
            }
            onDispose { }
        })
    }
}

/**
 * Returns its argument unchanged.
 */
private fun model(
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>?
): ScrollHolderViewModel<ScrollableState>? = scrollStateHolderViewModel
