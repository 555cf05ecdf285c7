/*
 * Builds the summaries screen: a top bar with back navigation and category tabs, above a
 * horizontal pager. The pager's first page is the audio content page, and every later page shows
 * one category's summary list. The tabs and the pager share one pager state, cached in the view
 * model's pagerStates map under "default", so tapping a tab and swiping stay in step. Page indexes
 * sit one above category indexes because an extra label is inserted at the front of the headers.
 */
package ru.melvono.kiozk.screens.simplescreens.summarylist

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
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.simplescreens.podcasts.AudioContentPage
import ru.melvono.kiozk.screens.simplescreens.summary.openSummary
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.ScrollableTopBarContainer
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.podcast.SummaryList

@Composable
public fun SummariesScreenDestination(
	viewModel: SummariesScreenViewModel,
	startedPage: Int = 0,
) {
	val isLandTablet = booleanResource(R.bool.landTablet)
	val isTablet = booleanResource(R.bool.tablet)

	val count = viewModel.count.collectAsState()
	// The pager state is kept in the view model so it survives leaving the screen
	val pagerState = viewModel.pagerStates.getOrPut("default") {
		// The pager state is built only when the map has no "default" entry yet. Only then does it
		// jump to startedPage, and only if count is above zero.
		rememberPagerState().also {
			LaunchedEffect(true) {
				if (count.value > 0) it.scrollToPage(startedPage)
			}
		}
	}

	// A copy of the headers with the "all" label at index 0, so pages.size is the header count
	// plus one; with three headers the pager has four pages.
	val pages =
		viewModel.categoriesHeaders.toMutableList().apply {
			add(0, getStringResource(R.string.all_button_text))
		}
	// ScrollableTopBarContainer supplies the modifier, which is passed only to CategoryTabs, not
	// to the column or NavAppBar.
	val topBar = @Composable { modifier: Modifier ->
		Column(
			modifier = Modifier
				.background(color = ViewsModule.colors.mainDarkColor)
				.fillMaxWidth()
				.wrapContentHeight()
				.zIndex(8f),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// The action list is empty, so the app bar shows only the back button.
			val actions = listOf<TopBarButton>()
			
			val backNavButton = TopBarButton.BackItem({
				viewModel.navBack()
			})
			
			NavAppBar(
				backItem = backNavButton,
				items = actions,
				title = getStringResource(R.string.summary_block_header),
				modifier = Modifier.zIndex(8f),
			)
			CategoryTabs(
				pages,
				pagerState,
				modifier
			)
		}
	}
	ScrollableTopBarContainer(
		topBar = topBar,
		content = { topPadding: Dp, nestedScrollConnection: NestedScrollConnection ->
			HorizontalPager(
				count = pages.size,
				modifier = Modifier.fillMaxSize(),
				state = pagerState,
			) { page ->
				when (page) {
					// Page 0 gets 56 dp added to the top padding instead of 48, and it is not
					// given the nested scroll connection.
					0 -> AudioContentPage(
						contentPageViewModel = viewModel.contentPageViewModel,
						screenViewModel = viewModel,
						topPadding = topPadding + 56.dp,
						pageIndex = page,
					)
					else -> {
						// The landscape tablet check comes first, so it wins when both resource
						// flags are true.
						val state = when {
							isLandTablet -> ListUIState.VerticalTabletLandscapeCells
							isTablet -> ListUIState.VerticalTabletPortraitCells
							else -> ListUIState.VerticalPhoneCells
						}
						// page - 1 maps a pager page to its category index; for example, page 1
						// asks for getSummaries(0).
						SummaryList(
							listUIState = state,
							scrollStateHolderViewModel = viewModel,
							viewModel = viewModel.getSummaries(page - 1),
							scrollHandler = nestedScrollConnection,
							cellClick = { viewModel.openSummary(it) },
							topPadding = topPadding + 48.dp,
						)
					}
				}
			};
		}
	)
	
	LaunchedEffect(pagerState) {
		// Collect from a snapshotFlow reading the currentPage
		snapshotFlow {
			pagerState.currentPage
		}.collect { page ->
		}
	}
}
