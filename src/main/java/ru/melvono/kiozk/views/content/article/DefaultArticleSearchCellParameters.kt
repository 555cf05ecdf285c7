package ru.melvono.kiozk.views.content.article

import androidx.compose.ui.graphics.Color

/**
 * White titles with 16 horizontal and 20 vertical margins; title line height keeps its base
 * default.
 */
object DefaultArticleSearchCellParameters : ArticleCellParameters(
    parameterLeftPadding = 8,
    parameterRightPadding = -1,
    parameterCellBorderRadius = 180,
    parameterContentColumnWeight = false,
    parameterTitleColor = Color.White,
    parameterTitleMarginStart = 16,
    parameterTitleMarginEnd = 16,
    parameterTitleMarginTop = 20,
    parameterTitleMarginBottom = 20,
)
