/*
 * Callable that hands the route "profile" to the view model's navAdd.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

internal class ProfileNavClick(private val viewModel: MyShelfScreenViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.navAdd("profile")
    }
}
