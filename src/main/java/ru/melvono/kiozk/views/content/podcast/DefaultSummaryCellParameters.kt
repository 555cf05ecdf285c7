/*
 * Summary card preset: a 128 by 218 card with radius 4 and 16 padding on every side, leaving text
 * sizes null.
 */
package ru.melvono.kiozk.views.content.podcast

object DefaultSummaryCellParameters: PodcastCellParameters(
    cardRadius = 4,
    width = 128,
    height = 218,
    contentPaddingTop = 16,
    contentPaddingLeft = 16,
    contentPaddingRight = 16,
    contentPaddingBottom = 16,
)
