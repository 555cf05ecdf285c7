/*
 * Shows issues grouped by category. A collapsing toolbar holds category tabs, and below it a
 * horizontal pager shows one issue list per page. Page 0 is an extra "all" category placed before
 * the headers from the view model, so tab and page indices line up. The pager state is kept in the
 * view model's pagerStates map, so one instance is reused across compositions. Page changes are
 * reported to analytics, and a pending deep-link tab action scrolls the pager once categories have
 * loaded.
 */
package ru.melvono.kiozk.screens.simplescreens.issuelist

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.EventEffect
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList

@Composable
fun IssuesScreenDestination(viewModel: IssuesScreenViewModel, startedPage: Int = 0) {
    val isTablet = booleanResource(id = R.bool.tablet)
    val isLandTablet = booleanResource(id = R.bool.landTablet)
    val entryViewModel: EntryViewModel = hiltViewModel()
    val issuesScreenState = viewModel.issuesScreenData.collectAsState()
    val strAllCategory = getStringResource(id = R.string.all_category)
    // One page per category header plus the leading "all" page; for example, 3 headers give 4
    // pages, and with no headers yet there is 1.
    val pageCount = issuesScreenState.value.categoriesHeaders.size + 1

    // The block runs only when the "default" key is absent, so the pager state and its initial
    // scroll are set up once and later compositions reuse the stored state.
    val pager = viewModel.pagerStates.getOrPut("default") {
        //TODO: перенести это, в launchedEffect
        rememberPagerState(0).also {
            LaunchedEffect(true) {
                // Skips the initial scroll when startedPage is out of range, for example
                // startedPage 2 while only the "all" page exists.
                if(pageCount > startedPage) it.scrollToPage(startedPage)
            }
        }
    }
    // Copies the headers and puts the "all" label at index 0, so tab i matches pager page i.
    var category = issuesScreenState.value.categoriesHeaders.toMutableList()
    category.add(0, strAllCategory)
    CollapsingToolbarScaffold(
        modifier = Modifier.fillMaxSize(),
        state = rememberCollapsingToolbarScaffoldState(),
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = {
            CategoryTabs(category, pager, modifier = Modifier.road(Alignment.BottomEnd, Alignment.BottomEnd),)
        }
        ,
        body = {
            HorizontalPager(
                pageCount,
                state = pager,
                modifier = defaultScreenModifier,
            ) { page ->
                val vertUIState = if(isLandTablet)  ListUIState.VerticalTabletLandscapeCells else if(isTablet) ListUIState.VerticalTabletPortraitCells else ListUIState.VerticalPhoneCells
                // The loading state is requested separately for each page as it composes.
                val loadingState = viewModel.getIssues(page)
                IssueList(listUIState = vertUIState, viewModel, loadingState, cellClick = {
                    viewModel.openIssue(it)
                })
            }
        },
    )
    // snapshotFlow emits the current page and then each later distinct page, so every page the
    // user settles on is reported.
    LaunchedEffect(pager) {
        snapshotFlow { pager.currentPage }.collect { page ->
            entryViewModel.sendAnalyticsScreen("MagazinesScreen_Category", mapOf("categoryId" to viewModel.getCategoryId(page)))
        }
    }

    val entryViewModelState by entryViewModel.stateStream.collectAsState()

    // Процессим октрыти таба по диплинку
    // Здесь вариант реализации, второй по ощущением более правильный вариант вынести частично во wrapper
    // что бы в случае необходимости не писать на каждом экране
    EventEffect(
        event = entryViewModelState.openTabAction,
    ) { action ->
        val categoryId = action.categoryIndex
        // Acts only on tab index 1 with a category set; otherwise the action is not consumed here.
        if (action.tabIndex == 1 && categoryId != null) {

            // TODO: Оба открыты должны по идее открываться как-то аккуратно
            val isListLoaded = pageCount > 1
            // More than one page means headers have arrived. Until then the action stays
            // unconsumed rather than scrolling a pager with only the "all" page.
            if (isListLoaded) {
                // consume
                entryViewModel.consumeDeeplinkTabAction()
                // scroll
                pager.scrollToPage(categoryId)
            }
        }
    }
}
