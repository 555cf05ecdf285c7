/*
 * Declares shared Compose colors as ARGB values; the theme palettes read mainDarkColor from here.
 */
package ru.melvono.kiozk.ui.theme

import androidx.compose.ui.graphics.Color

//default colors
val nearlyBlack = Color(0xFF111111)

val mainThemeColor = Color(0xFFF6C844)

/**
 * The leading byte is alpha: 0x20 is 32/255, about 12.5% opacity, and 0x40 below is about 25%.
 */
val white10Color = Color(0x20FFFFFF)
val mainTheme25Color = Color(0x40F6C844)
val red25Color = Color(0x40ff0000)
val white25Color = Color(0x40FFFFFF)
val white75Color = Color(0xFFBFBFBF)
val screenBackgroundLightColor = Color(0xFFEEEEEE)

val darkCover = Color(0x80000000)
val partialReaderBackgroundColor = Color(0xFFEFEFF4)
val playerBackgroundColor = Color(0xFFBBBBBB)

val halfGrayColor = Color(0xFF808080)
val gray25Color = Color(0xFFB0B0B0)

/**
 * Alias: changing nearlyBlack also recolors both theme palettes.
 */
val mainDarkColor = nearlyBlack
val mainDarkMenuColor = Color(0xFF333333)
