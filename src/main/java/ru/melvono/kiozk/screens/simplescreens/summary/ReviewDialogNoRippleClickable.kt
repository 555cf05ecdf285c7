/*
 * Builds a composable modifier that makes a review dialog area clickable with no press indication,
 * running ReviewDialogClickAction on each click.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

private class ReviewDialogNoRippleClickable : @Composable Modifier.() -> Modifier {
    @Composable
    override fun invoke(thisComposed: Modifier): Modifier {
        // Remembered so the same interaction source persists across recompositions instead of
        // being recreated each time.
        val interactionSource = remember { MutableInteractionSource() }
        return thisComposed.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = ReviewDialogClickAction(),
        )
    }
}
