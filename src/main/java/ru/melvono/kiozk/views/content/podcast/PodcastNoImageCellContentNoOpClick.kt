/*
 * Content click that takes a podcast id, ignores it and does nothing.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastNoImageCellContentNoOpClick : (Int) -> Unit {
    override fun invoke(podcastId: Int) {}
}
