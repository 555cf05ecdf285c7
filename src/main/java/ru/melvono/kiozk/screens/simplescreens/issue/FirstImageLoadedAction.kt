/*
 * Wraps the view model's firstImageLoaded call as a no-argument function object.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private class FirstImageLoadedAction(private val viewModel: IssueScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.firstImageLoaded()
    }

}
