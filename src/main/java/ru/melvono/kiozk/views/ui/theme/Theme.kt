/*
 * Wraps composable content in a Material theme with the shared Typography and Shapes, choosing a
 * dark or light palette from darkTheme.
 */
package ru.melvono.kiozk.views.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.views.ViewsModule

/**
 * Both palettes take primary, primaryVariant and secondary from one ViewsModule colour, read when
 * these top-level values initialize; other colours keep library defaults.
 */
private val DarkColorPalette = darkColors(
    primary = ViewsModule.colors.mainDarkColor,
    primaryVariant = ViewsModule.colors.mainDarkColor,
    secondary = ViewsModule.colors.mainDarkColor
)

private val LightColorPalette = lightColors(
    primary = ViewsModule.colors.mainDarkColor,
    primaryVariant = ViewsModule.colors.mainDarkColor,
    secondary = ViewsModule.colors.mainDarkColor
)

@Composable
fun KiozkVMTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    // darkTheme defaults to the system setting, but callers may pass either value.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
