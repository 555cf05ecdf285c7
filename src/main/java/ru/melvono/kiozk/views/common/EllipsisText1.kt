/*
 * Text layout callback that accepts a layout result and ignores it.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.ui.text.TextLayoutResult

// onTextLayout { }
internal object EllipsisText1 : Function1<TextLayoutResult, Unit> {
    override fun invoke(result: TextLayoutResult) {
    }
}
