/*
 * Podcast cell preset without an image: 16 padding on every side, with width and height both -1.
 */
package ru.melvono.kiozk.views.content.podcast

object DefaultPodcastNoImageCellParameters: PodcastCellParameters(
    cardRadius = 8,
    height = -1,
    contentPaddingTop = 16,
    contentPaddingLeft = 16,
    contentPaddingRight = 16,
    contentPaddingBottom = 16,
)
