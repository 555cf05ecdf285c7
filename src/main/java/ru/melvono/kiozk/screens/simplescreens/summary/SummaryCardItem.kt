/*
 * Lazy-list item showing the summary header in a screen card tinted by the podcast cell state's
 * default color.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import ru.melvono.kiozk.views.content.podcast.PodcastCellState

private class SummaryCardItem(
    private val mainSummaryState: State<PodcastCellState>,
    private val viewModel: SummaryScreenViewModel,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(lazyScope: LazyItemScope) {
        // Reading the State here means a changed cell state recomposes the card with its new
        // color.
        ScreenCard(mainSummaryState.value.defaultColor) {
            SummaryHeader(it, viewModel)
        }
    }
}
