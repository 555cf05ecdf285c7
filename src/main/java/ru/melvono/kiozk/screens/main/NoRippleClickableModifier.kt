/*
 * Wraps a modifier as a composable function that adds a click handler tied to one
 * SnackbarHostState.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// Dismisses the current snackbar on tap, without a ripple.
class NoRippleClickableModifier(val hostState: SnackbarHostState,) : @Composable (Modifier) -> Modifier {
	/**
	 * The interaction source is remembered across recompositions, and the null indication shows no
	 * press feedback.
	 */
	@Composable
	override fun invoke(modifier: Modifier): Modifier = modifier.clickable(
		interactionSource = remember { MutableInteractionSource() },
		indication = null
	) {
		// With no snackbar showing, currentSnackbarData is null and the tap does nothing.
		hostState.currentSnackbarData?.dismiss()
	}
}
