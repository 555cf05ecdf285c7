/*
 * Search-cell content click that takes a podcast id; its body is empty.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastSearchCellContentNoOpClick : (Int) -> Unit {
    override fun invoke(podcastId: Int) {}
}
