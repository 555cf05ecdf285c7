/*
 * Back-navigation handler that calls navBack on the given view model.
 */
package ru.melvono.kiozk.screens.subscription

internal class SubscribeScreenNavBackFirst(val viewModel: SubscribeScreenViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.navBack()
    }

}
