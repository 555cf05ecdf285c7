/*
 * Lays out two blocks in a column: a horizontal list of summaries, then a pager of promo banners
 * below it. Both blocks take their data from view models held by the home screen view model.
 * Clicks go back into that view model's navigation helpers, except link targets, which go to
 * Actions.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.screens.simplescreens.summary.openSummary
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.banner.BannerCellClick
import ru.melvono.kiozk.views.content.banner.BannerCellViewModel
import ru.melvono.kiozk.views.content.banner.BannersPager
import ru.melvono.kiozk.views.content.podcast.SummaryList

class SummariesAndBannersContent(
    private val viewModel: HomeScreenViewModel,
    private val bannersPagerState: PagerState,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // The home view model is also the scroll state holder, so the list keeps its position
        // there; tapping a cell opens the summary with that id.
        SummaryList(
            listUIState = ListUIState.HorizontalPortrait,
            scrollStateHolderViewModel = viewModel,
            viewModel = viewModel.summariesViewModel,
            cellClick = { id -> viewModel.openSummary(id) },
        )
        BannersPager(
            viewModel.promoBannersViewModel,
            cellClick = { index ->
                BannerCellViewModel.get(index).bannerClick(object : BannerCellClick {
                    override val openArticle: (Int) -> Unit
                        get() = { articleId: Int ->
                            viewModel.openIssueArticle(articleId)
                        }
                    override val openCategory: (Int) -> Unit
                        get() = { categoryId: Int ->
                            viewModel.openAudioCategory(categoryId)
                        }
                    override val openIssue: (Int) -> Unit
                        get() = { issueId: Int ->
                            viewModel.openIssue(issueId)
                        }
                    override val openMagazine: (Int) -> Unit
                        get() = { magazineId: Int ->
                            viewModel.openMagazine(magazineId)
                        }
                    // Link banners skip the home view model and navigate by the URL directly.
                    override val openUrl: (String) -> Unit
                        get() = { url: String ->
                            Actions.navigateByLink(url)
                        }
                })
            },
            pagerState = bannersPagerState,
        )
    }
}
