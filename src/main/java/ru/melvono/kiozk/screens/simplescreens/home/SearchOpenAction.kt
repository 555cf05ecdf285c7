/*
 * Opens search: it first records a SearchStringScreen analytics screen event, then shows the home
 * view model's search box.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import ru.melvono.kiozk.screens.EntryViewModel

internal class SearchOpenAction(
    private val entryViewModel: EntryViewModel,
    private val viewModel: HomeScreenViewModel
) : () -> Unit {
    override fun invoke() {
        entryViewModel.sendAnalyticsScreen("SearchStringScreen")
        viewModel.searchBoxViewModel.show()
    }
}
