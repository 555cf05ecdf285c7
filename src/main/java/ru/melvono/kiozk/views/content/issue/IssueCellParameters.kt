/*
 * Open base class holding card appearance values that subclasses fix through constructor
 * arguments.
 */
package ru.melvono.kiozk.views.content.issue

import androidx.compose.ui.graphics.Color

/**
 * Only the four paddings have defaults; every other value must be supplied.
 */
open class IssueCellParameters(
    val cardBackground: Color,
    val cardRadius: Int,
    val cardWidth: Int,
    val cardHeight: Int,
    val contentPaddingTop: Int = 0,
    val contentPaddingLeft: Int = 0,
    val contentPaddingRight: Int = 0,
    val contentPaddingBottom: Int = 0,
    val hasSticker: Boolean
)
