/*
 * Replaces the current route with the lectures screen, selecting the category at index zero.
 */
package ru.melvono.kiozk.screens.simplescreens.home

internal class OpenLecturesAction(
    private val viewModel: HomeScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.navReplace("lectures", hashMapOf("categoryIndex" to 0))
    }
}
