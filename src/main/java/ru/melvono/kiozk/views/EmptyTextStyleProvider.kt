/*
 * Supplies fallback text styles built from the Compose default: style number 1 gives bold weight
 * and any other number the plain default, so bold and headersStyle are identical, and regular is
 * the default.
 */
package ru.melvono.kiozk.views

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

object EmptyTextStyleProvider : TextStyleProvider {
    override fun getTextStyle(style: Int): TextStyle {
        return when(style) {
            // 1 is the bold style
            1 -> TextStyle.Default.copy(fontWeight = FontWeight.Bold)
            else -> TextStyle.Default
        }
    }

    override val regular: TextStyle get() {
        return getTextStyle(0)
    }

    override val bold: TextStyle get() {
        return getTextStyle(1)
    }

    override val headersStyle: TextStyle get() {
        return getTextStyle(1)
    }

}
