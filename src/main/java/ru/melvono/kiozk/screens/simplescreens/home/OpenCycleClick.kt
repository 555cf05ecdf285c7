/*
 * Click handler that opens the lecture cycle with the given id through the home view model.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import ru.melvono.kiozk.screens.simplescreens.cycle.openCycle

internal class OpenCycleClick(
    private val viewModel: HomeScreenViewModel
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        viewModel.openCycle(id)
    }
}
