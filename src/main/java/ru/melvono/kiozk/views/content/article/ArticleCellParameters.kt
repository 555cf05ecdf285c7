/*
 * Size, corner radius, padding and background settings for an article cell card. The class is
 * open, so presets can subclass it. Padding defaults to zero, and the background defaults to the
 * module's main dark color.
 */
package ru.melvono.kiozk.views.content.article

import androidx.compose.ui.graphics.Color
import ru.melvono.kiozk.views.ViewsModule

open class ArticleCellParameters(
    val cardRadius: Int,
    val cardWidth: Int,
    val cardHeight: Int,
    val hasCategory: Boolean = false,
    val cardBackground: Color = ViewsModule.colors.mainDarkColor,
    val contentPaddingTop: Int = 0,
    val contentPaddingLeft: Int = 0,
    val contentPaddingRight: Int = 0,
    val contentPaddingBottom: Int = 0,
    // set by some presets; no cell reads it
    val titleLineHeight: Int? = null,
)
