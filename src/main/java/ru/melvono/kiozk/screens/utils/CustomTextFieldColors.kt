/*
 * Builds the outlined text field colours from ViewsModule.colors, with plain white text.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ru.melvono.kiozk.views.ViewsModule

/**
 * The app's outlined text field colours: white text, the theme colour on focus, dimmed white otherwise.
 */
object CustomTextFieldColors {
    val appTextFieldColors: TextFieldColors
        /**
         * This is a getter, not a stored value, because outlinedTextFieldColors is composable and
         * runs only in composition. Each read builds the colours again.
         */
        @Composable get() = TextFieldDefaults.outlinedTextFieldColors(
            textColor = Color.White,
            cursorColor = ViewsModule.colors.mainThemeColor,
            focusedBorderColor = ViewsModule.colors.mainThemeColor,
            unfocusedBorderColor = ViewsModule.colors.white25Color,
            focusedLabelColor = ViewsModule.colors.mainThemeColor,
            unfocusedLabelColor = ViewsModule.colors.white75Color
        )
}
