/*
 * Removes the podcasts view model from ViewModelsHolder when the owning effect is disposed.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.compose.runtime.DisposableEffectResult

class PodcastsViewModelDisposable(
    private val viewModel: PodcastsScreenViewModel
) : DisposableEffectResult {
    override fun dispose() {
        ViewModelsHolder.removeViewModel(viewModel)
    }
}
