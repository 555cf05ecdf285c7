package ru.melvono.kiozk.views.content.article

import ru.melvono.kiozk.views.ViewsModule

/**
 * category sets hasCategory; as a data class, instances with equal category compare
 * equal.
 */
data class DefaultArticleCellParameters(
    val category: Boolean,
) : ArticleCellParameters(
    cardRadius = 8,
    cardWidth = -1,
    cardHeight = 240,
    hasCategory = category,
    cardBackground = ViewsModule.colors.mainDarkColor,
    contentPaddingTop = 0,
    contentPaddingLeft = 16,
    contentPaddingRight = 0,
    contentPaddingBottom = 8,
    titleLineHeight = 160,
)
