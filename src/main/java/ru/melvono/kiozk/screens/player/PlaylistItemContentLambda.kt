/*
 * Renders one playlist row for a lazy list. It reads the item at the given index as a numeric
 * media id. It then hands that id, with the player state, coroutine scope, view model and swipe
 * state it holds, to PlaylistPlayerCellLambda inside PodcastsListPlayerConnection. Change flags
 * from the caller are combined with the composer's own checks of itemScope, index and mediaId. The
 * whole body, or only the inner call, is skipped when those checks match their unchanged pattern
 * and the composer is skipping.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import ru.melvono.kiozk.audio.ui.views.PodcastsListPlayerConnection
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerUIState

class PlaylistItemContentLambda(
    private val items: List<Any?>,
    private val playerUIState: State<PlayerUIState>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: AudioPlayerViewModel,
    private val swipeState: SwipeableState<Int>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var dirtyFlags = changed
        // When the caller gave no bits under mask 14 for itemScope, the composer is asked, and 4
        // (changed) or 2 (unchanged) is merged in.
        if ((changed and 14) == 0) {
            dirtyFlags = dirtyFlags or if (composer.changed(itemScope)) 4 else 2
        }
        if ((changed and 112) == 0) {
            dirtyFlags = dirtyFlags or if (composer.changed(index)) 32 else 16
        }
        // The body is skipped only when the masked flags equal 146 and the composer is skipping.
        // For example, 2 for an unchanged itemScope, plus 16 for an unchanged index, plus 128 from
        // the caller, gives 146.
        if ((dirtyFlags and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirtyFlags,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
                )
            }
            // A non-numeric item throws ClassCastException; a Long such as 42L becomes 42.
            val mediaId = (items[index] as Number).toInt()
            val childDirtyFlags = dirtyFlags and 14
            // Marks whether the media id changed since the last composition
            val swipeActionChild = if ((childDirtyFlags and 112) == 0) {
                val shiftedFlags = if (composer.changed(mediaId)) 32 else 16
                childDirtyFlags or shiftedFlags
            } else {
                childDirtyFlags
            }
            // With mediaId unchanged (16) and the caller's 128 present, the masked value is 144,
            // so the inner call is skipped.
            if ((swipeActionChild and 721) == 144 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Key -336877526 is the same one PlaylistPlayerCellLambda passes to
                // traceEventStart.
                PodcastsListPlayerConnection(
                    null,
                    false,
                    composableLambda(
                        composer,
                        -336877526,
                        true,
                        PlaylistPlayerCellLambda(mediaId, swipeActionChild, playerUIState, coroutineScope, viewModel, swipeState)
                    ),
                    composer,
                    432,
                    1
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
