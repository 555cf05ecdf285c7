/*
 * Composable that lays out the given content in a full-width, wrap-height column with 24 dp side
 * padding, 16 dp top padding and a bottom padding driven by a float state.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class SnackBarSheetContent(
	val paddingState: State<Float>,
	val content: @Composable () -> Unit,
) : @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// Bottom padding is the state's value as dp plus 16, so 40f gives 56.dp; the value is read
		// during composition, so a change in it recomposes this layout.
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.wrapContentHeight()
				.padding(
					start = 24.dp,
					end = 24.dp,
					top = 16.dp,
					bottom = paddingState.value.dp + 16.dp
				),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			content()
		}
	}
}
