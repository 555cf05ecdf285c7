/*
 * Renders the search results screen: a row of category tabs tied to a three-page pager (issues,
 * articles, audio), with a search box emitted after them. Tab titles gain result counts whenever
 * the screen model's counts flow emits non-null values. Each page asks the screen model for its
 * own list model by page index. The article and audio pages go through the private SearchList,
 * which draws a grid from a SearchListViewModel's state and asks for more data when the last item
 * is composed. Pager and grid scroll states are fetched from, or created and stored in, the screen
 * model under string keys.
 */
package ru.melvono.kiozk.screens.simplescreens.search

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.LazyVerticalGridWithPadding
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleSearchCell
import ru.melvono.kiozk.views.content.article.DefaultArticleSearchCellParameters
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.getOrPut
import ru.melvono.kiozk.views.content.issue.IssueList
import ru.melvono.kiozk.views.content.podcast.DefaultPodcastNoImageCellParameters
import ru.melvono.kiozk.views.content.podcast.PodcastSearchCell
import ru.melvono.kiozk.views.content.search.SearchBox
import ru.melvono.kiozk.views.content.search.SearchListViewModel

@Composable
fun SearchResultsScreenDestination(viewModel: SearchResultsScreenViewModel) {
    // Each tab gets a third of the screen width in dp, so the three tabs together span the width;
    // a 360dp-wide screen gives 120dp tabs.
    val dp = LocalConfiguration.current.screenWidthDp / 3f
    // Indices 0, 1 and 2 of this list must match the pager pages handled in the when below, since
    // titles are replaced by index.
    val tabs = arrayListOf(
        getStringResource(R.string.issues),
        getStringResource(R.string.articles),
        getStringResource(R.string.audio)
    )
    // This single flag chooses landscape or portrait line layout for all three pages.
    val landTablet = booleanResource(R.bool.landTablet)
    // getOrPut only calls rememberPagerState when the screen model holds no state under "default",
    // so a stored state and its current page are reused.
    val pagerState = viewModel.pagerStates.getOrPut("default") { rememberPagerState(0) }

    // Collecting as state makes the screen recompose when counts change, which rebuilds the tab
    // titles.
    val filtersCounts = viewModel.counts.collectAsState()

    // A null count keeps the plain title; a count of 12 turns the title into the same string
    // followed by "(12)", with no space.
    filtersCounts.value.issueCount?.let {
        tabs[0] = "${getStringResource(R.string.issues)}($it)"
    }
    filtersCounts.value.articleCount?.let {
        tabs[1] = "${getStringResource(R.string.articles)}($it)"
    }
    filtersCounts.value.podcastCount?.let {
        tabs[2] = "${getStringResource(R.string.audio)}($it)"
    }

    // The Column gets 56dp of top padding, and the SearchBox is emitted after it.
    Column(
        modifier = defaultScreenModifier.padding(top = 56f.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Sharing pagerState with the pager keeps the selected tab and the visible page in step in
        // both directions.
        CategoryTabs(
            categories = tabs,
            pagerState = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            tabWidth = dp.dp,
        )
        // count must stay equal to the number of tabs and to the branches of the when; weight(1f)
        // gives the pager all height left below the tabs.
        HorizontalPager(
            count = 3,
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            state = pagerState
        ) { page ->
            val vm = viewModel.getViewModelForPage(page)!!
            // The !! above requires getViewModelForPage to return a model for every page from 0 to
            // 2.
            when (page) {
                0 -> {
                    // Clicking an issue navigates first, then sends an analytics action carrying
                    // the id as a string.
                    IssueList(
                        listUIState = if (landTablet) {
                            ListUIState.VerticalLandscapeLines
                        } else {
                            ListUIState.VerticalPortraitLines
                        },
                        scrollStateHolderViewModel = viewModel,
                        viewModel = vm,
                        spacedBy = 8.dp,
                        cellClick = { issueId ->
                            viewModel.openIssue(issueId)
                            ConnectorModule.analyticManager.sendAction(
                                "SEARCH_SELECT_ISSUE",
                                mapOf("id" to "$issueId")
                            )
                        },
                        isSearch = true
                    )
                }

                1 -> {
                    // A null article id is passed to the cell as 0; the issue id is passed as is.
                    SearchList(
                        listType = if (landTablet) {
                            ListUIState.VerticalLandscapeLines
                        } else {
                            ListUIState.VerticalPortraitLines
                        },
                        parentModel = viewModel,
                        listViewModel = vm,
                        itemView = { dto ->
                            ArticleSearchCell(parameters = DefaultArticleSearchCellParameters, dto.id ?: 0, dto.issueId) { articleId, issueId, source ->
                                viewModel.openArticleReader(issueId, articleId, source)
                                // The analytics action is sent after navigation is requested.
                                ConnectorModule.analyticManager.sendAction(
                                    "SEARCH_SELECT_ARTICLE",
                                    mapOf("id" to "$articleId")
                                )
                            }
                        }
                    )
                }

                2 -> {
                    // The page-2 model is cast to SearchListViewModel to read its podcast ids, so
                    // the cast throws if that page returns any other model type; playCell is
                    // handed down to every podcast cell.
                    PodcastsListPlayerConnection(
                        playlist = (viewModel.getViewModelForPage(2) as SearchListViewModel).podcastIds
                    ) { playCell ->
                        SearchList(
                            listType = if (landTablet) {
                                ListUIState.VerticalLandscapeLines
                            } else {
                                ListUIState.VerticalPortraitLines
                            },
                            parentModel = viewModel,
                            listViewModel = vm,
                            itemView = { dto ->
                                PodcastSearchCell(
                                    parameters = DefaultPodcastNoImageCellParameters,
                                    podcastId = dto.id ?: 0,
                                    cellClick = {
                                        playCell(it)
                                        ConnectorModule.analyticManager.sendAction(
                                            "SEARCH_SELECT_PODCAST",
                                            mapOf("id" to "$it")
                                        )
                                    },
                                    openArticle = { articleId, issueId, source ->
                                        viewModel.openArticleReader(issueId, articleId!!, source)
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    // Submitting a query replaces the current destination with a new search_results route carrying
    // the query under "q".
    SearchBox(
        viewModel.searchBoxViewModel,
        navigate = { query ->
            viewModel.navReplace("search_results", mutableMapOf("q" to query))
        }
    ) {
        // Back first closes an active search box; only when it is already inactive does the screen
        // navigate back.
        if (viewModel.searchBoxViewModel.state.value.active) {
            viewModel.searchBoxViewModel.deactivate()
        } else {
            viewModel.navBack()
        }
    }
}

/**
 * Draws one paged search list as a fixed-column grid; it renders nothing unless listViewModel is a
 * SearchListViewModel.
 */
@Composable
private fun SearchList(
    listType: ListUIState,
    parentModel: ScrollHolderViewModel<ScrollableState>? = null,
    listViewModel: ListViewModel,
    connection: NestedScrollConnection = object : NestedScrollConnection {
        // The default connection consumes nothing before scrolling, so the grid keeps all scroll
        // deltas.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return Offset.Zero
        }
    },
    topPadding: Dp = 0.dp,
    itemView: @Composable (dto: SearchItemDTO) -> Unit
) {
    // The grid state is looked up in parentModel under the list's id and created only when
    // missing; the cast fails if parentModel is null or holds another ScrollableState type under
    // that key.
    val listState = parentModel?.getOrPut(listViewModel.listId) {
        rememberLazyGridState()
    } as LazyGridState
    // Any other ListViewModel subtype falls through and draws an empty area.
    if (listViewModel is SearchListViewModel) {
        val searchState = listViewModel.state.collectAsState()
        val data = searchState.value.data
        // This is the last index, not the count: -1 for an empty list, 0 for one item.
        val listSize = searchState.value.data.lastIndex

        // The column count comes from the chosen list layout, so portrait and landscape differ
        // only through listType.
        LazyVerticalGridWithPadding(
            cells = GridCells.Fixed(listType.columnCount),
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(connection),
            state = listState,
            contentPadding = PaddingValues(
                start = 8.dp, top = topPadding + 8.dp, end = 8.dp, bottom = 8.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // With 20 items, listSize is 19, so composing index 19 triggers loading; a list of
            // zero or one item never triggers it, because of the listSize > 0 check.
            itemsIndexed(items = data) { index, item ->
                // Request the next page once the last item is shown
                if (listSize > 0 && listSize == index) {
                    // loadNext is called during composition and can run again each time that last
                    // item is recomposed.
                    listViewModel.loadNext()
                }
                itemView(item)
            }
        }
    }
}
