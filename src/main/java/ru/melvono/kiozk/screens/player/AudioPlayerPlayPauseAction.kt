/*
 * Callback object that toggles playback through the audio player view model's play/pause call.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

class AudioPlayerPlayPauseAction(
    private val viewModel: AudioPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.playPauseAudio()
    }
}
