/*
 * Wraps the view model's openReader call as a no-argument function object.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private class OpenReaderAction(private val viewModel: IssueScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.openReader()
    }

}
