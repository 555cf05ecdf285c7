/*
 * Builds each field on BasicTextField rather than on Material's TextField. The background, cursor
 * colour and text colour come from TextFieldColors, read by enabled and isError. Everything around
 * the input, such as label, placeholder, icons, padding and border, is left to a decoration
 * function chosen per field. mergedTextStyle takes the text colour from the colors only where the
 * given style leaves it unspecified, so an explicit colour in textStyle wins. The last two fields
 * differ only in holding a String or a TextFieldValue.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

// The text fields below are Material's filled and outlined text fields with the inner padding
// under the caller's control (none by default), so they fit into small heights.

@Composable
private fun TextFieldColors.mergedTextStyle(textStyle: TextStyle, enabled: Boolean): TextStyle =
    textStyle.merge(TextStyle(color = textStyle.color.takeOrElse { textColor(enabled).value }))

/**
 * A filled text field without the indicator line and without inner padding.
 */
@Composable
fun NoPaddingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // The modifier draws the background in the given shape. With the default contentPadding of
    // 0.dp, the decoration adds no inner padding, so the field can be as small as its text. For
    // example, a style with Color.Unspecified in a disabled field takes textColor(false), while a
    // style with an explicit red stays red. isError picks the cursor colour here and is also
    // handed to the decoration along with the label, placeholder and icons. This field has no
    // indicator line.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(colors.backgroundColor(enabled).value, shape),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = colors.mergedTextStyle(textStyle, enabled),
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = maxLines,
        decorationBox = noPaddingTextFieldDecoration(
            value, enabled, singleLine, visualTransformation, interactionSource, isError,
            label, placeholder, leadingIcon, trailingIcon, colors, contentPadding
        )
    )
}

/**
 * An outlined text field whose border follows focus and error state, without Material's minimum
 * size.
 */
@Composable
fun NoPaddingOutlineTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors()
) {
    // Unlike the filled field, it takes no contentPadding. Its decoration gets the shape instead,
    // the same shape the background is drawn in, and its default colours come from
    // outlinedTextFieldColors. Text colour, cursor and background follow the same enabled and
    // isError rules as NoPaddingTextField.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(colors.backgroundColor(enabled).value, shape),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = colors.mergedTextStyle(textStyle, enabled),
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = maxLines,
        decorationBox = noPaddingOutlineTextFieldDecoration(
            value, enabled, singleLine, visualTransformation, interactionSource, isError,
            label, placeholder, leadingIcon, trailingIcon, colors, shape
        )
    )
}

/**
 * A filled text field with the indicator line under it, with contentPadding as its inner padding.
 */
@Composable
fun IndicatorNoPaddingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = TextFieldDefaults.TextFieldShape,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // The indicator line comes after the background in the modifier chain, so it is drawn over it.
    // It follows focus through the same interactionSource the field reports to, and error through
    // isError, so a caller passing its own source sees the same focus the line shows. The default
    // shape is TextFieldShape, not shapes.small. decorationBox first builds
    // IndicatorStringDecorator from the field's arguments and then gives its result
    // innerTextField, so it is built again on each decoration pass.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .background(colors.backgroundColor(enabled).value, shape)
            .then(with(TextFieldDefaults) { Modifier.indicatorLine(enabled, isError, interactionSource, colors) }),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = colors.mergedTextStyle(textStyle, enabled),
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = maxLines,
        decorationBox = { innerTextField -> IndicatorStringDecorator(
            value, enabled, singleLine, visualTransformation, interactionSource, isError,
            label, placeholder, leadingIcon, trailingIcon, colors, contentPadding
        )(innerTextField) }
    )
}

/**
 * The same field for a TextFieldValue, which also carries the selection.
 */
@Composable
fun IndicatorNoPaddingTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = TextFieldDefaults.TextFieldShape,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // Takes a TextFieldValue, so the caller holds the selection and composition range and gets
    // them back in onValueChange. The decoration gets that value through
    // IndicatorTextFieldValueDecorator. Everything else matches the String overload line for line:
    // background, indicator line, merged text style, cursor colour and contentPadding.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .background(colors.backgroundColor(enabled).value, shape)
            .then(with(TextFieldDefaults) { Modifier.indicatorLine(enabled, isError, interactionSource, colors) }),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = colors.mergedTextStyle(textStyle, enabled),
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = maxLines,
        decorationBox = { innerTextField -> IndicatorTextFieldValueDecorator(
            value, enabled, singleLine, visualTransformation, interactionSource, isError,
            label, placeholder, leadingIcon, trailingIcon, colors, contentPadding
        )(innerTextField) }
    )
}
