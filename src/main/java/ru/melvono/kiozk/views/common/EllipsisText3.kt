/*
 * Text layout callback that takes a layout result and does nothing with it.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.ui.text.TextLayoutResult

// onTextLayout { result ->
internal object EllipsisText3 : Function1<TextLayoutResult, Unit> {
    override operator fun invoke(result: TextLayoutResult) {
    }
}
