/*
 * Wraps a NavigationViewModel as an Int callback, so callers can pass opening a cycle by index as
 * a plain function.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.screens.simplescreens.cycle.openCycle

internal class CycleOpener(private val screenViewModel: NavigationViewModel) : (Int) -> Unit {
    override fun invoke(cycleIndex: Int) {
        screenViewModel.openCycle(cycleIndex)
    }
}
