/*
 * Middle step of the like chain. It wraps a new LikeAction for the same view model and passes it
 * to checkConnectionAndInvoke as the action.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel

class LikeWithConnectionCheck(
    private val viewModel: PodcastCellViewModel
) : () -> Unit {
    override fun invoke() {
        checkConnectionAndInvoke(action = LikeAction(viewModel))
    }
}
