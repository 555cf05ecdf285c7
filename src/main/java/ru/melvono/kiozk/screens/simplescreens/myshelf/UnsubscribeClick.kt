/*
 * Callable that calls openUnsubscribeDialog on the view model inside its preventMultipleClicks
 * wrapper.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

internal class UnsubscribeClick(private val viewModel: MyShelfScreenViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.preventMultipleClicks { viewModel.openUnsubscribeDialog() }
    }
}
