/*
 * Click action that calls the captured view model's downloadOrRemove when invoked with no
 * arguments.
 */
package ru.melvono.kiozk.views.content.podcast

internal class PodcastBottomRowDownloadClick(private val viewModel: PodcastCellViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.downloadOrRemove()
    }
}
