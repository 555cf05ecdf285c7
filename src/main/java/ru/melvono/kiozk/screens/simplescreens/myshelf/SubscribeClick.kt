/*
 * Callable that calls the imported openSubscription extension on the view model inside
 * preventMultipleClicks.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import ru.melvono.kiozk.navigation.openSubscription

internal class SubscribeClick(private val viewModel: MyShelfScreenViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.preventMultipleClicks { viewModel.openSubscription() }
    }
}
