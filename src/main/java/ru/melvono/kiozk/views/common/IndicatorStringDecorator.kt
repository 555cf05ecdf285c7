/*
 * Decoration box for a text field whose value is a plain String. It stores every appearance
 * setting at construction and, on each invoke, forwards all of them unchanged to the Material
 * TextFieldDecorationBox, with customPadding used as the content padding. The class declares no
 * function supertype, so an instance is called directly or wrapped in a lambda where a composable
 * decoration lambda is expected.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.VisualTransformation

// decorationBox = @Composable { innerTextField ->
internal class IndicatorStringDecorator (
    private val value: String,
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
) {
    /**
     * innerTextField is the editable field itself, drawn inside the decoration. value should match
     * what that field shows, because the decoration box uses it to tell an empty field from a
     * filled one.
     */
    @Composable operator fun invoke(innerTextField: @Composable () -> Unit) {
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
            contentPadding = customPadding
        )
    }
}
