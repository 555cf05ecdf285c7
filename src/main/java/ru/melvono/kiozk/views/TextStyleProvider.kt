package ru.melvono.kiozk.views

import androidx.compose.ui.text.TextStyle

/**
 * Each implementation decides what the codes passed to getTextStyle mean.
 */
interface TextStyleProvider {
    fun getTextStyle(style: Int): TextStyle
    val bold: TextStyle
    val headersStyle: TextStyle
    val regular: TextStyle
    // the main text style is the regular one unless a provider says otherwise
    val main: TextStyle get() = regular
}
