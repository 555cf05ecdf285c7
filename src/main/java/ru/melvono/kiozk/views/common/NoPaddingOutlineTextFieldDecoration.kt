/*
 * Produces the decorationBox lambda for a BasicTextField, which the field invokes with its inner
 * text field so Material's outlined decoration is laid out around it. The same enabled, isError,
 * interactionSource and colors values feed both the decoration and the border from
 * noPaddingOutlineTextFieldBorder, so the label, icons and outline react to one shared focus and
 * error state.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.VisualTransformation

/**
 * No contentPadding is passed, so the decoration box keeps its library default padding. Together,
 * value and visualTransformation decide whether the placeholder shows and whether the label
 * floats.
 */
@OptIn(ExperimentalMaterialApi::class)
fun noPaddingOutlineTextFieldDecoration(
  value: String,
  enabled: Boolean,
  singleLine: Boolean,
  visualTransformation: VisualTransformation,
  interactionSource: MutableInteractionSource,
  isError: Boolean,
  label: (@Composable () -> Unit)?,
  placeholder: (@Composable () -> Unit)?,
  leadingIcon: (@Composable () -> Unit)?,
  trailingIcon: (@Composable () -> Unit)?,
  colors: TextFieldColors,
  shape: Shape,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
  TextFieldDefaults.OutlinedTextFieldDecorationBox(
    value = value,
    innerTextField = innerTextField,
    enabled = enabled,
    singleLine = singleLine,
    visualTransformation = visualTransformation,
    interactionSource = interactionSource,
    isError = isError,
    label = label,
    placeholder = placeholder,
    leadingIcon = leadingIcon,
    trailingIcon = trailingIcon,
    colors = colors,
    border = noPaddingOutlineTextFieldBorder(
      enabled,
      isError,
      interactionSource,
      colors,
      shape,
    )
  )
}
