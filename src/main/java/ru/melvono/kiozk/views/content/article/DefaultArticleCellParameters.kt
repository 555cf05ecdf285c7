package ru.melvono.kiozk.views.content.article

import ru.melvono.kiozk.views.ViewsModule

/**
 * category sets the column weight flag; as a data class, instances with equal category compare
 * equal.
 */
data class DefaultArticleCellParameters(
    val category: Boolean,
) : ArticleCellParameters(
    parameterLeftPadding = 8,
    parameterRightPadding = -1,
    parameterCellBorderRadius = 240,
    parameterContentColumnWeight = category,
    parameterTitleColor = ViewsModule.colors.mainDarkColor,
    parameterTitleMarginStart = 0,
    parameterTitleMarginEnd = 16,
    parameterTitleMarginTop = 0,
    parameterTitleMarginBottom = 8,
    parameterTitleLineHeight = 160,
)
