package ru.melvono.kiozk.views.content.article

import androidx.compose.ui.graphics.Color

/**
 * White cards with content paddings of 20 (top), 16 (left), 16 (right) and 20 (bottom); title
 * line height keeps its base default.
 */
object DefaultArticleSearchCellParameters : ArticleCellParameters(
    cardRadius = 8,
    cardWidth = -1,
    cardHeight = 180,
    hasCategory = false,
    cardBackground = Color.White,
    contentPaddingTop = 16,
    contentPaddingLeft = 16,
    contentPaddingRight = 20,
    contentPaddingBottom = 20,
)
