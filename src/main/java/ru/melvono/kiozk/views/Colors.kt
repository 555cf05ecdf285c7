package ru.melvono.kiozk.views

import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB with alpha in the top byte, so 0x40 is 64/255, about 25% opacity, and 0x80 about
 * 50%. white75Color and the gray colors are fully opaque.
 */
class Colors (
    val nearlyBlack: Color = Color(0xFF111111),
    val mainThemeColor: Color = Color(0xFFF6C844),
    val white10Color: Color = Color(0x20FFFFFF),
    val mainTheme25Color: Color = Color(0x40F6C844),
    val red25Color: Color = Color(0x40FF0000),
    val white25Color: Color = Color(0x40FFFFFF),
    val white75Color: Color = Color(0xFFBFBFBF),
    val screenBackgroundLightColor: Color = Color(0xFFEEEEEE),
    val darkCover: Color = Color(0x80000000),
    val partialReaderBackgroundColor: Color = Color(0xFFEFEFF4),
    val playerBackgroundColor: Color = Color(0xFFBBBBBB),
    val halfGrayColor: Color = Color(0xFF808080),
    val gray25Color: Color = Color(0xFFB0B0B0),
    val gray10Color: Color = Color(0xFFD0D0D0),
    val mainDarkColor: Color = Color(0xFF111111),
    val mainDarkMenuColor: Color = Color(0xFF333333),
    val colorTextVeryDark: Color = Color(0xFF111111),
    val colorTextLessDark: Color = Color(0xFF808080),
    val cardBackgroundColor: Color = Color(0xFFEEEEEE),
    val textMainColor: Color = Color(0xFF111111),
    val mainColor: Color = Color(0xFFF6C844),
    val white: Color = Color(0xFFFFFFFF)
)
