/*
 * Turns a text composable that takes a Modifier into a no-argument composable that applies the
 * given modifier whenever it is invoked.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

fun marqueeTextMainText1(
  createText: @Composable (Modifier) -> Unit,
  textModifier: Modifier,
): @Composable () -> Unit = {
  createText(textModifier)
}
