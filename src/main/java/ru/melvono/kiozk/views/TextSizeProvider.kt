package ru.melvono.kiozk.views

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Font sizes of the texts views draw.
 */
interface TextSizeProvider {
    val normal: TextUnit
    val header: TextUnit
}

object DefaultTextSizeProvider : TextSizeProvider {
    override val normal: TextUnit = 14.sp
    override val header: TextUnit = 24.sp
}
