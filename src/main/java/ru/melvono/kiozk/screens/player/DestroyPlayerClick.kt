/*
 * Click handler that destroys the player with the held context. It does this only when controls
 * are not hidden; otherwise the click does nothing.
 */
package ru.melvono.kiozk.screens.player

import android.content.Context
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel

private class DestroyPlayerClick(
    private val hideControls: Boolean,
    private val viewModel: AudioPlayerViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (!hideControls) {
            viewModel.destroyPlayer(context)
        }
    }
}
