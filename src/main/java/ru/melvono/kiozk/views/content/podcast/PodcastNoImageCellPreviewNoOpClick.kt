/*
 * Preview click that takes a podcast id, a nullable id and text, and ignores all three.
 */
package ru.melvono.kiozk.views.content.podcast

internal object PodcastNoImageCellPreviewNoOpClick : (Int, Int?, String) -> Unit {
    override fun invoke(podcastId: Int, id: Int?, text: String) {}
}
