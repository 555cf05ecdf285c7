/*
 * Same decoration box wiring as the String variant, but for a field backed by TextFieldValue.
 * Because the class implements the composable function type, an instance can be passed directly as
 * a decorationBox argument. Each invoke hands the stored settings to TextFieldDecorationBox, with
 * customPadding as the content padding.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

// decorationBox = @Composable { innerTextField ->
internal class IndicatorTextFieldValueDecorator (
    private val value: TextFieldValue,
    private val enabled: Boolean,
    private val singleLine: Boolean,
    private val visualTransformation: VisualTransformation,
    private val interactionSource: MutableInteractionSource,
    private val isError: Boolean,
    private val label: @Composable (() -> Unit)?,
    private val placeholder: @Composable (() -> Unit)?,
    private val leadingIcon: @Composable (() -> Unit)?,
    private val trailingIcon: @Composable (() -> Unit)?,
    private val colors: TextFieldColors,
    private val customPadding: PaddingValues
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable override operator fun invoke(innerTextField: @Composable () -> Unit) {
        TextFieldDefaults.TextFieldDecorationBox(
            value = value.text,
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
            contentPadding = customPadding
        )
    }
}
