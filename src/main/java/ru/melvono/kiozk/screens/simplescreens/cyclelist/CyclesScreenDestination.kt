/*
 * Builds the lectures screen: a top bar with back navigation and category tabs sits above a
 * horizontal pager. The pager's first page shows audio content, and each later page shows the
 * cycle list for one category. The tab row and the pager share one pager state, which is cached in
 * the view model under the key "default", so switching tabs and swiping stay in step. A label is
 * inserted at position zero, so a page index maps to a category index by subtracting one.
 */
package ru.melvono.kiozk.screens.simplescreens.cyclelist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.simplescreens.cycle.openCycle
import ru.melvono.kiozk.screens.simplescreens.podcasts.AudioContentPage
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ScrollableTopBarContainer
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.cycle.CycleList

@Composable
fun CyclesScreenDestination(
    viewModel: CyclesScreenViewModel,
    startedPage: Int = 0
) {
    val count = viewModel.count.collectAsState()

    // The pager state is cached in the view model so the selected page survives recomposition
    val categorizedPagerState = viewModel.pagerStates["default"] ?: rememberPagerState().apply {
        // This effect is only set up in the composition that creates the state. It scrolls to
        // startedPage only if count is above zero when it launches; once a cached state is reused,
        // startedPage is ignored.
        LaunchedEffect(true) {
            if (count.value > 0) {
                scrollToPage(startedPage)
            }
        }
        // Storing the new state makes later compositions take the cached branch instead of
        // remembering a fresh state.
        viewModel.pagerStates["default"] = this
    }

    val categories = buildList {
        addAll(viewModel.categoriesHeaders)
        // Inserting at index 0 shifts every header by one. For example, headers [A, B] become
        // [All, A, B], so page 2 shows B.
        add(0, getStringResource(R.string.all_button_text))
    }

    // These resource flags choose the cell layout for cycle pages below.
    val isTablet = booleanResource(R.bool.tablet)
    val isLandTablet = booleanResource(R.bool.landTablet)

    ScrollableTopBarContainer(
        topBar = { modifier ->
            Column(
                modifier = Modifier
                    .background(ViewsModule.colors.mainDarkColor)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .zIndex(8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back button delegates to the view model's navBack, and the bar has no other
                // actions.
                NavAppBar(
                    backItem = TopBarButton.BackItem() { viewModel.navBack() },
                    items = emptyList(),
                    title = getStringResource(R.string.lectures_block_header),
                    modifier = Modifier.zIndex(8f)
                )
                CategoryTabs(
                    categories = categories,
                    pagerState = categorizedPagerState,
                    modifier = modifier
                )
            }


        }
    ) { topPadding, nestedScrollConnection ->
        HorizontalPager(
            count = categories.size,
            modifier = Modifier.fillMaxSize(),
            state = categorizedPagerState,
        ) { pageIndex ->
            if (pageIndex == 0) {
                // Page 0 adds 56dp to the container's top padding, while cycle pages add 48dp.
                AudioContentPage(
                    contentPageViewModel = viewModel.contentPageViewModel,
                    screenViewModel = viewModel,
                    topPadding = topPadding + 56.dp,
                    pageIndex = pageIndex
                )
            } else {
                val listUIState = when {
                    // Landscape tablet is tested first, so it wins when both flags are true.
                    isLandTablet -> {
                        ListUIState.VerticalTabletLandscapeCells
                    }

                    isTablet -> {
                        ListUIState.VerticalTabletPortraitCells
                    }

                    else -> {
                        ListUIState.VerticalPhoneCells
                    }
                }
                CycleList(
                    listUIState = listUIState,
                    scrollStateHolderViewModel = viewModel,
                    viewModel = viewModel.getCycles(pageIndex - 1),
                    topPadding = topPadding + 48.dp,
                    scrollHandler = nestedScrollConnection,
                    cellClick = { viewModel.openCycle(it) }
                )
            }
        }
    }

    // Keyed on the state instance, this collection restarts only when a different pager state is
    // supplied.
    LaunchedEffect(categorizedPagerState) {
        snapshotFlow { categorizedPagerState.currentPage }
            .collect {
            }
    }
}
