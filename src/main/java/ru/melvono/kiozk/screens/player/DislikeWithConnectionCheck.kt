/*
 * Middle step of the dislike chain. It wraps a new DislikeAction for the same view model and
 * passes it to checkConnectionAndInvoke as the action.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel

class DislikeWithConnectionCheck(
    private val viewModel: PodcastCellViewModel
) : () -> Unit {
    override fun invoke() {
        checkConnectionAndInvoke(action = DislikeAction(viewModel))
    }
}
