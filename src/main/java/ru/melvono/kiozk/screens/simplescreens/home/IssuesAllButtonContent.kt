/*
 * Draws an AllButton whose click asks the main screen view model to open the issues tab, using the
 * controller registered under TabController.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.runtime.Composable
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.main.MainScreenViewModel

class IssuesAllButtonContent(private val mainScreenViewModel: MainScreenViewModel) {

    @Composable
    operator fun invoke() {
        AllButton {
            mainScreenViewModel.openTab("issues", NavigationController.getController("TabController"))
        }
    }
}
