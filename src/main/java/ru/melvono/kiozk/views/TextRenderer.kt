/*
 * Draws text with the providers passed at construction and reads them at each draw.
 */
package ru.melvono.kiozk.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/**
 * Draws the common kinds of text with the given styles, sizes and colours.
 */
class TextRenderer(
    private val styleProvider: TextStyleProvider,
    private val sizeProvider: TextSizeProvider,
    private val colors: Colors
) {
    @Composable
    fun headerLabel(text: String, modifier: Modifier = Modifier) {
        // The explicit fontSize and color override those in headersStyle. With
        // DefaultTextSizeProvider the header is 24 sp.
        Text(
            text = text,
            modifier = modifier,
            color = colors.mainDarkColor,
            fontSize = sizeProvider.header,
            textAlign = TextAlign.Center,
            style = styleProvider.headersStyle
        )
    }
}
