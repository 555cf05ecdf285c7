/*
 * Holds a podcast card's look as plain values; presets subclass it, must pass cardRadius and
 * height, and leave everything else at its defaults, such as a white background.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.compose.ui.graphics.Color

open class PodcastCellParameters(
    val cardBackground: Color = Color.White,
    val cardRadius: Int,
    val width: Int = -1,
    val height: Int,
    val contentPaddingTop: Int = 0,
    val contentPaddingLeft: Int = 0,
    val contentPaddingRight: Int = 0,
    val contentPaddingBottom: Int = 0,
    val hasSticker: Boolean = false,
    val titleSize: Int? = null,
    val subtitleSize: Int? = null,
    val subtitlePadding: Int? = null
)
