/*
 * Callback object that asks the audio player view model to rewind.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

class AudioPlayerRewindAction(
    private val viewModel: AudioPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.rewind()
    }
}
