package ru.melvono.kiozk.views.content.article

import ru.melvono.kiozk.views.ViewsModule

/**
 * Unlike the other presets, right padding here is 300, and the title line height is 32.
 */
object DefaultSmallArticleCellParameters : ArticleCellParameters(
    parameterLeftPadding = 8,
    parameterRightPadding = 300,
    parameterCellBorderRadius = 180,
    parameterContentColumnWeight = false,
    parameterTitleColor = ViewsModule.colors.mainDarkColor,
    parameterTitleMarginStart = 0,
    parameterTitleMarginEnd = 16,
    parameterTitleMarginTop = 0,
    parameterTitleMarginBottom = 12,
    parameterTitleLineHeight = 32,
)
