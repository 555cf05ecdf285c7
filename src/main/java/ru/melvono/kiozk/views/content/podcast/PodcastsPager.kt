/*
 * Shows a horizontally scrolling pager of podcast image cells, sized so that spanCount cells fit
 * across the screen width. Real cells are rendered only when the view model reports loaded content
 * and the collected list is non-empty; otherwise six placeholder cells are shown. Cell clicks pass
 * through the view model's checkIfLoadedAndClick before reaching cellClick. A disposable effect
 * keyed on the lifecycle owner starts the first load and destroys the view model when the effect
 * is disposed.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.views.common.InfiniteHorizontalPager
import ru.melvono.kiozk.views.content.ListViewModel

@Composable
fun PodcastsPager(
    viewModel: ListViewModel,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    cellClick: (Int) -> Unit = {},
    pagerState: PagerState? = null,
    spanCount: Int = 1
) {
    // With any other ListViewModel the composable returns early, so it renders nothing and never
    // registers the loading effect.
    val podcastListViewModel = viewModel as? PodcastListViewModel ?: return

    // Remembered so the same click lambda is reused across recompositions until viewModel or
    // cellClick changes.
    val onPodcastClick: (Int) -> Unit = remember(viewModel, cellClick) {
        {
            podcastListViewModel.checkIfLoadedAndClick(
                it,
                cellClick
            )
        }
    }

    val contentIsLoaded = viewModel.contentIsLoaded()
    val configuration = LocalConfiguration.current
    val horizontalPadding = 8
    val spacing = 8
    // For example, screenWidthDp 360 with spanCount 2 gives 360 - 3*8 = 336, so cellWidth is 168
    // and the end padding is 1*(168+8)+8 = 184.
    val screenWidth = configuration.screenWidthDp - (spanCount + 1) * horizontalPadding
    // Integer division discards any leftover dp, so the cells can fall slightly short of the full
    // width.
    val cellWidth = screenWidth / spanCount
    // End padding leaves room for the remaining cells of a span so several cells fit on screen
    val padding = (spanCount - 1) * (cellWidth + spacing) + horizontalPadding
    val state = podcastListViewModel.state.collectAsState()
    val items = state.value.data

    // contentIsLoaded is a plain call read during composition, whereas items come from collected
    // state, so only a state emission triggers the recomposition that switches away from
    // placeholders.
    if (contentIsLoaded && items.isNotEmpty()) {
        InfiniteHorizontalPager(
            count = items.size,
            modifier = Modifier
                .fillMaxWidth()
                .width(240.dp),
            state = pagerState ?: rememberPagerState(),
            itemSpacing = horizontalPadding.dp,
            contentPadding = PaddingValues(start = horizontalPadding.dp, end = padding.dp)
        ) { _, index ->
            PodcastImageCell(
                parameters = PodcastCellParameters(
                    contentPaddingLeft = horizontalPadding,
                    width = cellWidth,
                    height = 240,
                    cardRadius = 16,
                    contentPaddingTop = 8,
                    contentPaddingBottom = 8,
                ),
                podcastId = items[index],
                cellClick = onPodcastClick,
            )
        }
    } else {
        // Six placeholder cells show while loading or when the list is empty; their podcastId is 0 or
        // negative.
        InfiniteHorizontalPager(
            count = 6,
            modifier = Modifier
                .fillMaxWidth()
                .width(240.dp),
            state = pagerState ?: rememberPagerState(),
            itemSpacing = horizontalPadding.dp,
            contentPadding = PaddingValues(start = horizontalPadding.dp, end = padding.dp)
        ) { _, index ->
            PodcastImageCell(
                parameters = PodcastCellParameters(
                    contentPaddingLeft = horizontalPadding,
                    width = cellWidth,
                    height = 240,
                    cardRadius = 16,
                    contentPaddingTop = 8,
                    contentPaddingBottom = 8,
                ),
                podcastId = -index,
                cellClick = onPodcastClick,
                isPlaceholder = true
            )
        }
    }
    // Keyed on lifecycleOwner, so the load check runs on entering composition and again only if
    // the owner changes, with destroy called before each re-run and on leaving.
    DisposableEffect(lifecycleOwner) {
        if (!viewModel.contentIsLoaded()) {
            viewModel.loadNext()
        }
        onDispose { viewModel.destroy() }
    }
}
