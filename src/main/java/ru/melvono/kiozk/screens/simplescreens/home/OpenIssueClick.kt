/*
 * Click handler that opens the issue with the given id through the home view model.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import ru.melvono.kiozk.navigation.openIssue

internal class OpenIssueClick(
    private val viewModel: HomeScreenViewModel
) : (Int) -> Unit {
    override fun invoke(issueId: Int) {
        viewModel.openIssue(issueId)
    }
}
