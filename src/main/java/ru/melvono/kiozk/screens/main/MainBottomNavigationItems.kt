/*
 * Builds one bottom-navigation item for each entry in the view model's tab list, placed in the
 * surrounding row. An item counts as selected when its route matches the route of selectedTab.
 * TabIcon and TabLabel draw each item's content. Every click goes through
 * SnackbarOrConnectionAction, which acts on a visible snackbar when there is one instead of
 * switching tabs.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

import ru.melvono.kiozk.views.TextStyleProvider
import ru.melvono.kiozk.views.ViewsModule

@Composable
fun RowScope.MainBottomNavigationItems(
    viewModel: MainScreenViewModel,
    selectedTab: State<ScreenTab>,
    snackHostState: MutableState<SnackbarHostState?>,
    styleProvider: TextStyleProvider,
    tabTextSize: TextUnit,
) {
    viewModel.tabItems.forEach { screen ->
        BottomNavigationItem(
            selected = screen.route == selectedTab.value.route,
            onClick = SnackbarOrConnectionAction(
                snackHostState = snackHostState,
                viewModel = viewModel,
                screen = screen
            ),
            icon = { TabIcon(screen) },
            label = { TabLabel(screen, styleProvider, tabTextSize, selectedTab) },
            selectedContentColor = ViewsModule.colors.mainThemeColor,
            unselectedContentColor = Color.White
        )
    }
}
