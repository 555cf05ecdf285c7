package ru.melvono.kiozk.screens.utils

import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.views.ViewsModule

/**
 * The app's radio button colours: the theme colour when selected, dimmed white otherwise.
 */
object CustomRadioButtonColors {
    val appRadioButtonColors: RadioButtonColors
        @Composable get() = RadioButtonDefaults.colors(
            selectedColor = ViewsModule.colors.mainThemeColor,
            unselectedColor = ViewsModule.colors.white75Color,
            disabledColor = ViewsModule.colors.white25Color
        )
}
