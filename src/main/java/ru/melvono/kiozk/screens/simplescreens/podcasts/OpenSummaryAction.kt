/*
 * A one-argument action that passes the given index to openSummary on the navigation view model.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.simplescreens.summary.openSummary

internal class OpenSummaryAction(private val screenViewModel: NavigationViewModel) :
    Function1<Int, Unit> {
    override fun invoke(index: Int) {
        screenViewModel.openSummary(index)
    }
}
