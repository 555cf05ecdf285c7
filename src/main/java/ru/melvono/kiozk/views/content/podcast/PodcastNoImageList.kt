/*
 * Shows podcasts in a lazy grid with a fixed column count and an optional full-width header, but
 * only for a PodcastListViewModel. Each recomposition it reads the collected state and refills an
 * Int list from loaded data, or from placeholder data before loading, then passes each item to
 * PodcastNoImageCell. Reaching the last loaded cell calls loadPodcasts unless fixed is set. The
 * first effect run calls loadNext when nothing is loaded yet, and leaving composition calls
 * destroy.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.common.LazyVerticalGridWithPadding
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.getOrPut

@Composable
fun PodcastNoImageList(
    listUIState: ListUIState,
    scrollStateHolderViewModel: ScrollHolderViewModel<ScrollableState>? = null,
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    scrollHandler: NestedScrollConnection = object : NestedScrollConnection {
        // The default handler consumes nothing, so every scroll delta goes on to the grid
        // unchanged.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return Offset.Zero
        }
    },
    cellClick: (Int) -> Unit = {},
    contentPadding: PaddingValues? = null,
    header: (@Composable () -> Unit)? = null,
    fixed: Boolean = false,
    openArticle: (listId: Int?, articleId: Int?, itemName: String) -> Unit,
    share: (itemToShare: ShareDTO) -> Unit,
) {
    // Any other view model renders nothing, and the smart cast used below depends on this check.
    if (viewModel !is PodcastListViewModel) return
    // Keyed on viewModel and cellClick, so cells get the same lambda until either one changes.
    val checkConnectionClick: (Int) -> Unit = remember(viewModel, cellClick) {
        { viewModel.checkIfLoadedAndClick(it, cellClick) }
    }
    val state = viewModel.state.collectAsState()
    // Counted on the loaded data plus the header slot when one is shown, to match the grid
    // index below.
    val lastIndex = state.podcastState().data.lastIndex + (if (header != null) 1 else 0)
    // The list instance survives recompositions, but it is cleared and refilled below on every
    // pass so it always matches the current state.
    val data = remember {
        mutableStateListOf<Int>()
    }
    data.clear()
    val contentIsLoaded = viewModel.contentIsLoaded()
    val contentList =
        if (contentIsLoaded) state.podcastState().data else state.podcastState().placeholderData

    data.addAll(contentList)

    if (header != null) {
        // A dummy 0 at position 0 reserves the header slot, and its value is never read. With a
        // header and three loaded items the list becomes [0, a, b, c].
        data.add(0, 0)
    }
    // With a holder, the grid state is fetched or stored under listId and cast back from
    // ScrollableState. Without one, a local state is remembered.
    val mLazyListState = scrollStateHolderViewModel?.getOrPut(viewModel.listId) {
        rememberLazyGridState()
    } as LazyGridState?
    val listState = mLazyListState ?: rememberLazyGridState()


    // ui
    LazyVerticalGridWithPadding(
        cells = GridCells.Fixed(listUIState.columnCount),
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollHandler),
        state = listState,
        contentPadding = contentPadding ?: PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = {
            itemsIndexed(
                data,
                span = { index, item ->
                    GridItemSpan(
                        if (header != null && index == 0) listUIState.columnCount else 1
                    )
                }
            ) { index,
                podcast ->
                if (header != null && index == 0) {
                    header()
                } else {
                    // With a header and three loaded items, lastIndex is 2 + 1 = 3, which is the
                    // grid index of the last podcast. Placeholder cells never page, and neither
                    // does a fixed list.
                    if (contentIsLoaded && (lastIndex == index) && !fixed) {
                        viewModel.loadPodcasts()
                    }
                    // The fourth argument marks the cell as a placeholder while the content is not
                    // loaded.
                    PodcastNoImageCell(
                        DefaultPodcastNoImageCellParameters,
                        podcast,
                        checkConnectionClick,
                        !contentIsLoaded,
                        openArticle
                    )
                }
            }
        },
    )

    // Keyed on lifecycleOwner, so a new owner disposes the old effect, which calls destroy, and
    // then runs the initial load check again.
    DisposableEffect(key1 = lifecycleOwner) {
        if (!viewModel.contentIsLoaded() && !fixed) {
            viewModel.loadNext()
        }
        onDispose {
            viewModel.destroy()
        }
    }
}

private fun State<PodcastListState>.podcastState() = this.value
