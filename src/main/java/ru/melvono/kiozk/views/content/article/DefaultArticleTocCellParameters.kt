package ru.melvono.kiozk.views.content.article

import androidx.compose.ui.graphics.Color

/**
 * Same radius, height and white card as search cells, but every content padding is 8.
 */
object DefaultArticleTocCellParameters : ArticleCellParameters(
    cardRadius = 8,
    cardWidth = -1,
    cardHeight = 180,
    hasCategory = false,
    cardBackground = Color.White,
    contentPaddingTop = 8,
    contentPaddingLeft = 8,
    contentPaddingRight = 8,
    contentPaddingBottom = 8
)
