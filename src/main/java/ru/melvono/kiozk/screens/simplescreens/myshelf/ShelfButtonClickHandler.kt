/*
 * Click callback that asks the view model to replace the current route with the given one, guarded
 * against repeated clicks.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

internal class ShelfButtonClickHandler(
        private val viewModel: MyShelfScreenViewModel,
        private val route: String,
        private val args: Map<String, Any>
) : () -> Unit {
    override fun invoke() = viewModel.preventMultipleClicks {
        // Passes a fresh mutable copy of args, so the stored map is not shared.
        viewModel.navReplace(route, args.toMutableMap())
    }
}
