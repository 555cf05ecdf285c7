/*
 * Content click that calls cellClick with the podcastId captured at construction, so callers need
 * no argument.
 */
package ru.melvono.kiozk.views.content.podcast

internal class PodcastNoImageCellContentClick(
    private val cellClick: (Int) -> Unit,
    private val podcastId: Int
) : () -> Unit {
    override fun invoke() {
        cellClick(podcastId)
    }
}
