/*
 * Wraps Material's outlined border box in a deferred composable, so it can fill the border slot of
 * an outlined decoration box.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

/**
 * Nothing is drawn until the returned lambda runs inside composition. The border colour follows
 * the enabled, error and focus state of the interaction source.
 */
@OptIn(ExperimentalMaterialApi::class)
fun noPaddingOutlineTextFieldBorder(
  enabled: Boolean,
  isError: Boolean,
  interactionSource: MutableInteractionSource,
  colors: TextFieldColors,
  shape: Shape,
): @Composable () -> Unit = {
  TextFieldDefaults.BorderBox(
    enabled = enabled,
    isError = isError,
    interactionSource = interactionSource,
    colors = colors,
    shape = shape,
  )
}
