/*
 * Produces a decorationBox lambda for BasicTextField that wraps the inner text field in Material's
 * filled decoration. It uses caller-supplied content padding instead of the default. The field
 * passes in its inner text field, which sits inside that padding next to the label, placeholder
 * and icons.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.VisualTransformation

/**
 * value should be the same text the field displays, because together with visualTransformation it
 * decides whether the placeholder appears and where the label sits.
 */
@OptIn(ExperimentalMaterialApi::class)
fun noPaddingTextFieldDecoration(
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
  customPadding: PaddingValues,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
  TextFieldDefaults.TextFieldDecorationBox(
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
    contentPadding = customPadding,
  )
}
