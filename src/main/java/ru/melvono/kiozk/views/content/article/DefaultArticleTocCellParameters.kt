package ru.melvono.kiozk.views.content.article

import androidx.compose.ui.graphics.Color

/**
 * Same padding, radius and white title as search cells, but every title margin is 8.
 */
object DefaultArticleTocCellParameters : ArticleCellParameters(
    parameterLeftPadding = 8,
    parameterRightPadding = -1,
    parameterCellBorderRadius = 180,
    parameterContentColumnWeight = false,
    parameterTitleColor = Color.White,
    parameterTitleMarginStart = 8,
    parameterTitleMarginEnd = 8,
    parameterTitleMarginTop = 8,
    parameterTitleMarginBottom = 8
)
