/*
 * Exposes the podcast cell's download-or-remove toggle as a no-argument callback object.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel

class AudioPlayerDownloadAction(
    private val podcastViewModel: PodcastCellViewModel
) : () -> Unit {
    override fun invoke() {
        podcastViewModel.downloadOrRemove()
    }
}
