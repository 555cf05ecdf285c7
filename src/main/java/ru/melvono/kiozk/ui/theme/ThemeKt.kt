/*
 * Wraps content in MaterialTheme with the shared Typography and Shapes, choosing the dark or light
 * palette from the darkTheme flag.
 */
package ru.melvono.kiozk.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Both palettes set primary, primaryVariant and secondary to mainDarkColor, so only Material's
 * remaining defaults differ.
 */
private val DarkColorPalette = darkColors(
    primary = mainDarkColor,
    primaryVariant = mainDarkColor,
    secondary = mainDarkColor
)

private val LightColorPalette = lightColors(
    primary = mainDarkColor,
    primaryVariant = mainDarkColor,
    secondary = mainDarkColor
)

/**
 * darkTheme defaults to isSystemInDarkTheme(), which is read during composition, so the palette
 * follows the system setting unless a caller passes a fixed value.
 */
@Composable
fun KiozkVMTheme(
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable () -> Unit) {
    // Both palettes are private top-level vals built once, so switching themes only swaps which
    // object is passed.
    MaterialTheme(
            colors = if (darkTheme) DarkColorPalette else LightColorPalette,
            typography = Typography,
            shapes = Shapes,
            content = content
    )
}
