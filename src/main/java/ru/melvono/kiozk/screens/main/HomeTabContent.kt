/*
 * Composable tab body that asks the navigation entry for its "home" view model with the entry's
 * own args, then renders HomeScreenDestination with it and the main screen's view model.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.runtime.Composable

import ru.melvono.kiozk.navigation.NavigationEntry
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenDestination
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenViewModel

private class HomeTabContent(
	private val viewModel: MainScreenViewModel,
) : @Composable (NavigationEntry) -> Unit {
	@Composable
	override fun invoke(entry: NavigationEntry) {
		// The cast throws if the entry returns a model of another type.
		val model = entry.getNavViewModel(id = "home", args = entry.args) as HomeScreenViewModel
		return HomeScreenDestination(model, viewModel)
	}
}
