package ru.melvono.kiozk.ui.theme

import androidx.compose.ui.graphics.Color

//default colors
val NearlyBlack = Color(0xFF111111)

val MainThemeColor = Color(0xFFF6C844)

/**
 * Leading byte is alpha, so 0x20 gives 32/255, about 13% opacity.
 */
val White10Color = Color(0x20FFFFFF)
val MainTheme25Color = Color(0x40F6C844)
val Red25Color = Color(0x40ff0000)
val White25Color = Color(0x40FFFFFF)
/**
 * Opaque: 0xBF per channel is 191/255, not translucent white.
 */
val White75Color = Color(0xFFBFBFBF)
val ScreenBackgroundLightColor = Color(0xFFEEEEEE)

val DarkCover = Color(0x80000000)
val PartialReaderBackgroundColor = Color(0xFFEFEFF4)
val PlayerBackgroundColor = Color(0xFFBBBBBB)

val HalfGrayColor = Color(0xFF808080)
val Gray25Color = Color(0xFFB0B0B0)

val MainDarkColor = NearlyBlack
val MainDarkMenuColor = Color(0xFF333333)
