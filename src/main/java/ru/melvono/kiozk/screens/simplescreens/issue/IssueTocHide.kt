/*
 * Wraps the view model's hideToc call as a no-argument function object.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private class IssueTocHide(private val viewModel: IssueScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hideToc()
    }

}
