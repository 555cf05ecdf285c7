package ru.melvono.kiozk.views.content.article

import ru.melvono.kiozk.views.ViewsModule

/**
 * Unlike the other presets, the card width here is 300, and the title line height is 32.
 */
object DefaultSmallArticleCellParameters : ArticleCellParameters(
    cardRadius = 8,
    cardWidth = 300,
    cardHeight = 180,
    hasCategory = false,
    cardBackground = ViewsModule.colors.mainDarkColor,
    contentPaddingTop = 0,
    contentPaddingLeft = 16,
    contentPaddingRight = 0,
    contentPaddingBottom = 12,
    titleLineHeight = 32,
)
