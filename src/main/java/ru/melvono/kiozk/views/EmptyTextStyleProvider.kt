package ru.melvono.kiozk.views

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Default provider that ViewsModule uses until init supplies another one.
 */
object EmptyTextStyleProvider : TextStyleProvider {
    override fun getTextStyle(style: Int): TextStyle {
        // Only code 1 changes anything. Every other code, including 0, returns TextStyle.Default.
        return when(style) {
            // 1 is the bold style
            1 -> TextStyle.Default.copy(fontWeight = FontWeight.Bold)
            else -> TextStyle.Default
        }
    }

    override fun getRegular(): TextStyle {
        return getTextStyle(0)
    }

    override fun getBold(): TextStyle {
        return getTextStyle(1)
    }

    override fun getHeadersStyle(): TextStyle {
        return getTextStyle(1)
    }

}
