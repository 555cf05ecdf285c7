/*
 * Sends an ArticlesScreen_Category analytics screen event for each page number the flow emits,
 * with categoryId looked up from the podcasts view model for that page.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import kotlin.collections.mapOf

import ru.melvono.kiozk.screens.EntryViewModel

internal class PagerPageCollector(
    private val scope: CoroutineScope,
    private val entryViewModel: EntryViewModel,
    private val viewModel: PodcastsScreenViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Launching returns control at once, so flow collection never waits for the analytics call
        // to finish.
        scope.launch {
            entryViewModel.sendAnalyticsScreen(
                "ArticlesScreen_Category",
                mapOf("categoryId" to viewModel.getCategoryId(value))
            )
        }
    }
}
