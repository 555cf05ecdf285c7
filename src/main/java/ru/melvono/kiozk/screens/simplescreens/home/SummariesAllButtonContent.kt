/*
 * Draws an AllButton that replaces the current route with the summaries screen at category index
 * 0.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.compose.runtime.Composable

class SummariesAllButtonContent(private val viewModel: HomeScreenViewModel) {

    @Composable
    operator fun invoke() {
        AllButton {
            viewModel.navReplace(
                "summaries",
                hashMapOf("categoryIndex" to 0),
            )
        }
    }
}
