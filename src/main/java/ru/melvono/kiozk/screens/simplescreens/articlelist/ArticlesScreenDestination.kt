/*
 * Builds the articles screen: a collapsing toolbar with category tabs sits above a horizontal
 * pager, and each page shows one category's article list. Page 0 is a recommendation tab whose
 * title comes from a string resource. The pager state lives in the view model's pagerStates map,
 * and four things share it: the tabs, the pager, the page-change effect and the deep-link handler.
 * Each page change shows or hides a floating settings button and sends an analytics event. A
 * deep-link tab action can move the pager to a category.
 */
package ru.melvono.kiozk.screens.simplescreens.articlelist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.EventEffect
import ru.melvono.kiozk.views.common.defaultScreenModifier
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ListUIState
import uz.beeline.kiosk.R as KioskR

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ArticlesScreenDestination(
    viewModel: ArticlesScreenViewModel,
    startedPage: Int = 0
) {
    val recommend = getStringResource(R.string.recommend_category)
    val entryViewModel: EntryViewModel = hiltViewModel()

    val articlesScreenData = viewModel.articlesScreenData.collectAsState().value
    val articlesCategoriesList = articlesScreenData.categoriesHeaders
    // One extra page for the recommendation tab, placed before the category headers, so 3 headers
    // give 4 pages with indices 0 to 3.
    val totalCount = articlesCategoriesList.size + 1

    // The pager state is kept in the view model so the selected page survives navigation
    val pagerState =
        viewModel.pagerStates["default"]
            ?: rememberPagerState(0).also {
                // Runs for the newly created state, which starts at page 0, so the jump to
                // startedPage happens after the first composition.
                LaunchedEffect(true) {
                    // Out-of-range start pages are ignored: with 4 pages, a startedPage of 4 or
                    // more leaves the pager on page 0.
                    if (totalCount > startedPage) {
                        it.scrollToPage(startedPage)
                    }
                }
                // Later compositions find this state in the map and skip this branch, so the
                // startedPage scroll is set up only when the state is first created.
                viewModel.pagerStates["default"] = it
            }

    val categories = ArrayList(articlesCategoriesList)
    // Inserted at index 0 so that tab index i matches pager page i. A category header at list
    // position j appears on page j + 1.
    categories.add(0, recommend)
    val showSettings = viewModel.settingsVisibility.collectAsState().value
    val isLandTablet = booleanResource(id = R.bool.landTablet)

    CollapsingToolbarScaffold(
        modifier = Modifier
            .fillMaxSize(),
        state = rememberCollapsingToolbarScaffoldState(),
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = {
            CategoryTabs(
                categories = categories,
                pagerState = pagerState,
                modifier = Modifier.road(Alignment.BottomEnd, Alignment.BottomEnd)
            )
        },
        body = {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
                HorizontalPager(
                    modifier = defaultScreenModifier,
                    count = totalCount,
                    state = pagerState,
                ) { page ->
                    val moreScreenDisplayType =
                        if (isLandTablet) ListUIState.VerticalLandscapeLines else ListUIState.VerticalPortraitLines
                    // Each page asks the view model for its own article source by page index. The
                    // same view model is also passed as the holder of list scroll state.
                    val articles = viewModel.getArticles(page)
                    ArticleList(
                        listUIState = moreScreenDisplayType,
                        scrollStateHolderViewModel = viewModel,
                        viewModel = articles,
                        topPadding = 0.dp,
                        onClick = { articleId, issueId, source ->
                            viewModel.openArticleReader(issueId, articleId, source)
                        }
                    )
                }
            }
        }
    )
    // Pins the settings button to the bottom-end corner, apart from the scaffold's content.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
        // tween(300, 500) gives a 300 ms linear animation after a 500 ms delay. This applies to
        // both fade and scale, on enter and on exit.
        AnimatedVisibility(visible = showSettings,
            enter = fadeIn(
                animationSpec =
                tween(300, 500, easing = LinearEasing)
            ) + scaleIn(
                animationSpec = tween(300, 500, easing = LinearEasing),
            ),
            exit = fadeOut(
                animationSpec = tween(300, 500, easing = LinearEasing)
            ) + scaleOut(
                animationSpec = tween(300, 500, easing = LinearEasing)
            )
        ) {
            // Padding is applied before size and background, so the 50 dp square with 25 dp
            // corners draws as a circle set 16 dp in from the edges.
            Image(
                painter = painterResource(id = KioskR.drawable.ic_settings),
                contentDescription = "",
                modifier = Modifier
                    .padding(
                        16.dp
                    )
                    .width(50.dp)
                    .height(50.dp)
                    .noRippleClickable {
                        checkConnectionAndInvoke {
                            viewModel.navAdd("choose_user_interests")
                        }
                    }
                    .background(
                        ViewsModule.colors.mainThemeColor,
                        RoundedCornerShape(
                            25.dp
                        )
                    ),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside
            )
        }
    }

    // snapshotFlow emits the current page at start and again on each change. The settings button
    // is therefore visible only while page 0 is current, and each page switch sends the category
    // id for that page.
    LaunchedEffect(key1 = pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            viewModel.showHideSettings(show = page == 0)
            entryViewModel.sendAnalyticsScreen(
                "ArticlesScreen_Category",
                mapOf("categoryId" to viewModel.getCategoryId(page))
            )
        }
    }

    val state = entryViewModel.stateStream.collectAsState().value
    // Handled only for tab index 2 with a category index in 0 until totalCount. With 4 pages,
    // index 3 scrolls to the last page and index 4 is ignored.
    EventEffect(state.openTabAction) { action ->
        if (action.tabIndex == 2 && action.categoryIndex != null && action.categoryIndex in 0 until totalCount) {
            // The action is consumed in the entry view model before the pager scrolls to the
            // requested category.
            entryViewModel.consumeDeeplinkTabAction()
            pagerState.scrollToPage(action.categoryIndex)
        }
    }
}
