/*
 * Calls dislike on the cell view model directly, with no click throttling or connection check.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel

class DislikeAction(
    private val viewModel: PodcastCellViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dislike()
    }
}
