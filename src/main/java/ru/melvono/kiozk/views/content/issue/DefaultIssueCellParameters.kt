/*
 * Card settings with a fixed colour, radius and size; only the sticker flag varies.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.ui.graphics.Color

/**
 * The four paddings keep the base class's zero defaults.
 */
data class DefaultIssueCellParameters(
    val sticker: Boolean
) : IssueCellParameters(
    cardBackground = Color.White,
    cardRadius = 8,
    cardWidth = 128,
    cardHeight = 230,
    hasSticker = sticker
)
