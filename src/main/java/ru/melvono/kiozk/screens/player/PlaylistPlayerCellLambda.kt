/*
 * Draws one playlist cell for a given media id. It builds fixed padding parameters and decides
 * whether the cell is the current track by comparing the player state's current song id with
 * mediaId. It then passes the swipe action and a no-op action to PodcastPlaylistCell. The
 * dirtyFlags given at construction carry the parent's mediaId change bits, while the flags
 * computed in invoke cover cellClick.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState
import ru.melvono.kiozk.views.content.podcast.PodcastCellParameters
import ru.melvono.kiozk.views.content.podcast.PodcastPlaylistCell

/**
 * Wraps playlist cell with swipe and click actions.
 */
internal class PlaylistPlayerCellLambda(
    private val mediaId: Int,
    private val dirtyFlags: Int,
    private val playerUIState: State<PlayerUIState>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: AudioPlayerViewModel,
    private val swipeState: SwipeableState<Int>
) : Function3<(Int) -> Unit, Composer, Int, Unit> {
    override fun invoke(
        cellClick: (Int) -> Unit,
        composer: Composer,
        changed: Int
    ) {
        var dirtyFlags = changed
        if ((changed and 0xE) == 0) {
            dirtyFlags = dirtyFlags or
                if (composer.changedInstance(cellClick)) 4 else 2
        }
        // A changed cellClick sets 4 instead of 2. This leaves bit 2 out of the 0x5B mask result,
        // so the value cannot equal 0x12 and the cell is redrawn.
        if ((dirtyFlags and 0x5B) != 0x12 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -336877526,
                    dirtyFlags,
                    -1,
                    "ru.melvono.kiozk.screens.player.PlaylistPlayerPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AudioPlayer.kt:743)"
                )
            }
            val cellParameters = PodcastCellParameters(
                horizontalPadding = 8,
                titleMaxLines = -1,
                paddingStart = 16,
                paddingTop = 16,
                paddingEnd = 16,
                paddingBottom = 16
            )
            // A null currentSongData makes the comparison false, so no cell is marked current.
            val isCurrent = `PlaylistPlayerPage$lambda$50`(playerUIState).currentSongData?.id == mediaId
            // The flags merge the parent's mediaId bits (this.dirtyFlags and 0x70) with
            // cellClick's bits moved up six places. A changed cellClick gives 4 shl 6 = 0x100,
            // which falls inside 0x380.
            PodcastPlaylistCell(
                cellParameters,
                mediaId,
                cellClick,
                isCurrent,
                PlaylistPlayerCellSwipeAction(coroutineScope, viewModel, swipeState),
                PlaylistPlayerCellNoopAction,
                composer,
                0x30000 or PodcastCellParameters.`$stable` or (this.dirtyFlags and 0x70) or ((dirtyFlags shl 6) and 0x380),
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
