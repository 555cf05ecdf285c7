/*
 * Entry point of the dislike chain: DislikeClick hands DislikeWithConnectionCheck to
 * preventMultipleClicks, which leads on to DislikeAction.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel

internal class DislikeClick(
    private val viewModel: PodcastCellViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.preventMultipleClicks(navigation = DislikeWithConnectionCheck(viewModel))
    }
}
