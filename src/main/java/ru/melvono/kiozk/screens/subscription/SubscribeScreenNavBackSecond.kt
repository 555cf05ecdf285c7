/*
 * Invoking it calls navBack, the same behavior as SubscribeScreenNavBackFirst.
 */
package ru.melvono.kiozk.screens.subscription

internal class SubscribeScreenNavBackSecond(val viewModel: SubscribeScreenViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.navBack()
    }

}
