/*
 * Handles a swipe on a playlist cell. It launches the swipe-open animation in the given scope and
 * returns without waiting. It then asks the view model to open the article reader for the article
 * and flat ids, passing 500L.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.utils.nonNull

internal class PlaylistPlayerCellSwipeAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: AudioPlayerViewModel,
    private val swipeState: SwipeableState<Int>
) : (Int, Int?, String) -> Unit {
    override fun invoke(
        flatId: Int,
        articleId: Int?,
        playListName: String
    ) {
        coroutineScope.launch {
            openSwipe(swipeState)
        }
        // The launch above does not suspend, so this call runs while the swipe animation is still
        // going.
        viewModel.openArticleReaderFromPlayer(articleId, flatId, playListName.nonNull(), 500L)
    }
}
