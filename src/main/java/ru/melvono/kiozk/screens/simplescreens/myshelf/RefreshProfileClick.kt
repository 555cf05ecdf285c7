/*
 * No-argument callable whose only action is calling refreshProfile on the view model.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

internal class RefreshProfileClick(private val viewModel: MyShelfScreenViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.refreshProfile()
    }
}
