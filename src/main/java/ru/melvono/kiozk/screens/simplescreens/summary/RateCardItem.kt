/*
 * Lazy-list item showing the summary rating box in a screen card; ratings picked there are written
 * into the caller's rate state.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class RateCardItem(
    private val viewModel: SummaryScreenViewModel,
    private val rate: MutableState<Int>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(lazyScope: LazyItemScope) {
        ScreenCard {
            // Keyed on the state object, so the callback survives recomposition until a different
            // MutableState arrives.
            val onRate = remember(rate) {
                { value: Int -> rate.value = value }
            }
            SummaryRateBox(
                it,
                viewModel,
                onRate,
            )
        }
    }
}
