/*
 * Single shared search-card configuration: white, radius 8, 8 padding on every side, no sticker.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.ui.graphics.Color

/**
 * Unlike DefaultIssueCellParameters, this sets all four paddings.
 */
object DefaultIssueSearchCellParameters : IssueCellParameters(
    cardBackground = Color.White,
    cardRadius = 8,
    cardWidth = -1,
    cardHeight = 180,
    contentPaddingTop = 8,
    contentPaddingLeft = 8,
    contentPaddingRight = 8,
    contentPaddingBottom = 8,
    hasSticker = false
)
