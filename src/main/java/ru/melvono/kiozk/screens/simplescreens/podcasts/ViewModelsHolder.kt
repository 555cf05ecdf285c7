/*
 * A process-wide map from string keys to view models. It returns the entry stored under a key, or
 * stores and returns the one given. removeViewModel drops one entry whose value equals the
 * argument.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.lifecycle.ViewModel

// Holds ViewModels for the screen's fragments
object ViewModelsHolder {
    private val viewModels = hashMapOf<String, ViewModel>()

    object Screens {
        const val PODCASTS_SCREEN = "podcasts_screen"
    }

    fun removeViewModel(viewModel: ViewModel) {
        viewModels.values.remove(viewModel)
    }
    fun getViewModel(key: String) = viewModels[key]
    fun getViewModel(key: String, viewModel: ViewModel): ViewModel {
        return getViewModel(key) ?: viewModel.also { viewModels[key] = viewModel }
    }
}
