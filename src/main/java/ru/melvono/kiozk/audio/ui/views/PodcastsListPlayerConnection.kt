/*
 * Gives the caller's content a click handler that starts an episode through the shared audio
 * player view model, and picks the playlist by subscription status.
 */
package ru.melvono.kiozk.audio.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider

@Composable
public fun PodcastsListPlayerConnection(
    playlist: List<Int>? = null,
    refreshPlaylist: Boolean = true,
    content: @Composable (onClick: (episodeId: Int) -> Unit) -> Unit,
) {
    val audioPlayerViewModel: AudioPlayerViewModel =
        ConnectorModule.audioPlayerViewModel
    // With no subscription provider the status falls back to 0, so only the tapped episode is
    // queued.
    val userSubscription: UserSubscriptionProvider? =
        ConnectorModule.userSubscriptionProvider
    val catalogSubscriptionStatus =
        userSubscription?.getCatalogSubscriptionStatus() ?: 0

    // LocalContext is read here during composition because the click lambda runs later, outside
    // composition.
    val context = LocalContext.current

    // For example, with status 3 and playlist [4, 7, 9], tapping 7 queues all three. With any
    // other status, or a null playlist, the queue is just [7].
    val defaultOnClick: (episodeId: Int) -> Unit = {
        audioPlayerViewModel.setAudioAndPlay(
            id = it,
            // only subscription status 3 plays the whole playlist
            playlist = if (catalogSubscriptionStatus == 3 && playlist != null)
                playlist
            else
                listOf(it),
            refreshPlaylist = refreshPlaylist,
            context = context
        )
    }

    content(defaultOnClick)
}
