/*
 * Header action for the lectures block: an all button that opens the lectures screen.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.runtime.Composable

internal class LecturesHeaderContent(
    private val viewModel: HomeScreenViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AllButton(
            click = OpenLecturesAction(viewModel)
        )
    }
}
