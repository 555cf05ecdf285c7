package ru.melvono.kiozk.views

import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB with alpha in the top byte, so 0x40 is 64/255, about 25% opacity, and 0x80 about
 * 50%. White75Color and the Gray colors are fully opaque.
 */
class Colors (
    val NearlyBlack: Color = Color(0xFF111111),
    val MainThemeColor: Color = Color(0xFFF6C844),
    val White10Color: Color = Color(0x20FFFFFF),
    val MainTheme25Color: Color = Color(0x40F6C844),
    val Red25Color: Color = Color(0x40FF0000),
    val White25Color: Color = Color(0x40FFFFFF),
    val White75Color: Color = Color(0xFFBFBFBF),
    val ScreenBackgroundLightColor: Color = Color(0xFFEEEEEE),
    val DarkCover: Color = Color(0x80000000),
    val PartialReaderBackgroundColor: Color = Color(0xFFEFEFF4),
    val PlayerBackgroundColor: Color = Color(0xFFBBBBBB),
    val HalfGrayColor: Color = Color(0xFF808080),
    val Gray25Color: Color = Color(0xFFB0B0B0),
    val Gray10Color: Color = Color(0xFFD0D0D0),
    val MainDarkColor: Color = Color(0xFF111111),
    val MainDarkMenuColor: Color = Color(0xFF333333)
)
