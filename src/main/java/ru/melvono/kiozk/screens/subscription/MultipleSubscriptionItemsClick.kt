/*
 * Click handler that calls openTerms on the view model inside preventMultipleClicks.
 */
package ru.melvono.kiozk.screens.subscription

internal class MultipleSubscriptionItemsClick(val viewModel: SubscribeScreenViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.preventMultipleClicks {
            viewModel.openTerms()
        }
    }
}
