/*
 * A callback that asks the view model to open this tab's route on the TabController navigation
 * controller, passing true as the third argument.
 */
package ru.melvono.kiozk.screens.main

import ru.melvono.kiozk.navigation.NavigationController

class OpenTabAction(
    private val viewModel: MainScreenViewModel,
    private val screen: ScreenTab,
) : () -> Unit {
    override fun invoke() {
        viewModel.openTab(
            screen.route,
            NavigationController.getController("TabController"),
            true
        )
    }
}
