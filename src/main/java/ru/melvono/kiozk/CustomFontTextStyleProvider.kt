package ru.melvono.kiozk

import android.content.res.AssetManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/**
 * The app's text styles for the views: the fonts come from the app's assets (RegularFont.ttf, and
 * BoldFont.ttf for the bold weight). Code 1 is the bold style, every other code the regular one, as
 * in EmptyTextStyleProvider.
 */
class CustomFontTextStyleProvider(assets: AssetManager) : ru.melvono.kiozk.views.TextStyleProvider {

    private val fontFamily = FontFamily(
        Font("RegularFont.ttf", assets, FontWeight.Normal),
        Font("BoldFont.ttf", assets, FontWeight.Bold)
    )

    override fun getTextStyle(style: Int): TextStyle {
        return when (style) {
            1 -> TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Bold)
            else -> TextStyle(fontFamily = fontFamily, fontWeight = FontWeight.Normal)
        }
    }

    override val regular: TextStyle = getTextStyle(0)

    override val bold: TextStyle = getTextStyle(1)

    override val headersStyle: TextStyle = getTextStyle(1)

    override val main: TextStyle = regular
}
