/*
 * Callback object that asks the audio player view model to skip forward.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

class AudioPlayerForwardAction(
    private val viewModel: AudioPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.forward()
    }
}
