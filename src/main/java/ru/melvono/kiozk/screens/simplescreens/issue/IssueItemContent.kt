/*
 * Draws an issue item in a tablet or phone arrangement of four supplied composable slots. Once the
 * observed issue state reports the issue as loaded, it adds two horizontal issue lists fed by
 * sub-view-models of the screen's view model.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import ru.melvono.kiozk.R
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.views.common.ContentHolder
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList

internal class IssueItemContent(
    private val isTablet: Boolean,
    private val headers: @Composable () -> Unit,
    private val previews: @Composable () -> Unit,
    private val description: @Composable () -> Unit,
    private val button: @Composable () -> Unit,
    private val viewModel: IssueScreenViewModel,
    private val fullIssueState: State<IssueScreenState>
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        if (isTablet) TabletLayout(
            headers,
            previews,
            description,
            button
        ) else PhoneLayout(
            headers,
            previews,
            description,
            button
        )

        // Reading fullIssueState.value during composition subscribes to it, so these sections
        // appear on recomposition once loading finishes.
        if (fullIssueState.value.issueIsLoaded) {
            // Runs on every recomposition while the issue is loaded, before either sub-view-model
            // is queried.
            viewModel.initAllMagazinesVM()

            // A section is hidden only when contentIsLoaded() is true and hasData() is false, such
            // as a finished but empty list; it is shown while loading and when it has data.
            if (!viewModel.allMagazineIssuesViewModel.contentIsLoaded() || viewModel.allMagazineIssuesViewModel.hasData()) ContentHolder(
                header = getStringResource(R.string.all_issues)
            ) {
                IssueList(
                    listUIState = ListUIState.HorizontalPortrait,
                    scrollStateHolderViewModel = viewModel,
                    viewModel = viewModel.allMagazineIssuesViewModel,
                    cellClick = { viewModel.openIssue(it) }
                )
            }

            // The read-with list follows the same visibility rule, and tapping a cell opens that
            // issue.
            if (!viewModel.readWithViewModel.contentIsLoaded() || viewModel.readWithViewModel.hasData()) ContentHolder(
                header = getStringResource(R.string.read_with)
            ) {
                IssueList(ListUIState.HorizontalPortrait, viewModel, viewModel.readWithViewModel, cellClick = {
                    viewModel.openIssue(
                        it
                    )
                })
            }
        }
    }

}
