/*
 * Preset for a podcast cell with an image: a fixed 280 by 180 card with explicit title and
 * subtitle sizes.
 */
package ru.melvono.kiozk.views.content.podcast

object DefaultPodcastImageCellParameters: PodcastCellParameters(
    cardRadius = 8,
    width = 280,
    height = 180,
    contentPaddingTop = 8,
    contentPaddingLeft = 16,
    contentPaddingRight = 8,
    contentPaddingBottom = 8,
    titleSize = 14,
    subtitleSize = 12,
    subtitlePadding = 0
)
