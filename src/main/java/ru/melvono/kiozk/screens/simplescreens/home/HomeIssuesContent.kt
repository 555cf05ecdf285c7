/*
 * Renders the home issues block as two horizontal portrait lists stacked in a column: issues, a 16
 * dp gap, then articles. Both lists use the home view model as their scroll state holder and take
 * their data from its child view models. Cell clicks go back to the home view model, which handles
 * navigation.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList

internal class HomeIssuesContent(
    private val viewModel: HomeScreenViewModel
) : @Composable (ColumnScope) -> Unit {


    @Composable
    override fun invoke(scope: ColumnScope) {
        // A tap on an issue cell passes the issue id to OpenIssueClick.
        IssueList(
            listUIState = ListUIState.HorizontalPortrait,
            scrollStateHolderViewModel = viewModel,
            viewModel = viewModel.issuesViewModel,
            cellClick = OpenIssueClick(viewModel)
        )
        Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
        ArticleList(
            listUIState = ListUIState.HorizontalPortrait,
            scrollStateHolderViewModel = viewModel,
            viewModel = viewModel.articlesViewModel,
            onClick = OpenArticleClick(viewModel)
        )
    }
}
