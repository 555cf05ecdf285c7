/*
 * Composable body that renders the text by calling createText with the textModifier fixed at
 * construction.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// { createText(textModifier) }
private class MarqueeTextBody(
    private val createText: @Composable ((textModifier: Modifier) -> Unit),
    private val textModifier: Modifier
) : @Composable () -> Unit {
    @Composable override operator fun invoke() { createText(textModifier) }
}
