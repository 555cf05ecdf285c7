package ru.melvono.kiozk.screens.simplescreens.home

/**
 * Hands a tapped issue's id to the shared issue navigation.
 */
internal class OpenIssueClick(
    private val viewModel: HomeScreenViewModel
) : (Int) -> Unit {
    override fun invoke(issueId: Int) {
        ru.melvono.kiozk.navigation.openIssue(viewModel, issueId)
    }
}
