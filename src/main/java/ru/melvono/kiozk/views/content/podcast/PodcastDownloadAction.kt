/*
 * Turns the cell view model's downloadOrRemove call into a zero-argument callback.
 */
package ru.melvono.kiozk.views.content.podcast

class PodcastDownloadAction(
    private val viewModel: PodcastCellViewModel
) : Function0<Unit> {
    override fun invoke(): Unit {
        viewModel.downloadOrRemove()
    }
}
