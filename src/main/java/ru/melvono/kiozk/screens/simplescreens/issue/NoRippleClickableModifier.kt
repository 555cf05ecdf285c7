/*
 * Binds a page index to a callback; calling the composable invoke on a Modifier adds a click
 * handler that passes that page to the callback.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NoRippleClickableModifier(
    private val previewsClick: (Int) -> Unit,
    private val page: Int
) {
    // Clickable without an indication, so no ripple is drawn on tap
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so one interaction source survives recompositions rather than being recreated
        // on each.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { previewsClick.invoke(page) }
        )
    }
}
