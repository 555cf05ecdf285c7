/*
 * Click handler that toggles playback through playPauseAudio only while controls are not hidden.
 * When controls are hidden, the click is ignored.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

private class PlayPauseClick(
    private val hideControls: Boolean,
    private val viewModel: AudioPlayerViewModel
) : () -> Unit {
    override fun invoke() {
        if (!hideControls) {
            viewModel.playPauseAudio()
        }
    }
}
