package ru.melvono.kiozk.views

import androidx.compose.ui.text.TextStyle

/**
 * Each implementation decides what the codes passed to getTextStyle mean.
 */
interface TextStyleProvider {
    fun getTextStyle(style: Int): TextStyle
    fun getBold(): TextStyle
    fun getHeadersStyle(): TextStyle
    fun getRegular(): TextStyle
}
