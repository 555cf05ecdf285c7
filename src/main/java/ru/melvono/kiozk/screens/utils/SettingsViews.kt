/*
 * Compose pieces for a settings screen: fixed-height rows holding a title with a value, icon,
 * radio group or switch, dividers between rows, and card dialogs for editing a value or entering a
 * captcha. Row contents are RowScope extensions that give their title weight(1f), so the title
 * takes the width left over and trailing parts keep their natural size. Most pieces hold no state:
 * the caller passes the current value and updates it from the callbacks. Only CaptchaDialog keeps
 * the typed text, and CustomTextField keeps password visibility. Each dialog hands its close or
 * cancel callback to ImeDialogListener and draws its content in a rounded Card.
 */
package ru.melvono.kiozk.screens.utils

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.ui.theme.gray25Color
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.ImeDialogListener
import ru.melvono.kiozk.views.common.NoPaddingOutlineTextField
import ru.melvono.kiozk.views.common.noRippleClickable
import uz.beeline.kiosk.R

/**
 * A bold divider is a 20dp band and a plain one is a 1dp line, both in the same color.
 */
@Composable
fun Divider(bold: Boolean = false) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (bold) 20.dp else 1.dp)
            .background(ViewsModule.colors.white10Color)
    )
}

/**
 * Every row is 56dp tall with 16dp side padding. The clickable modifier is always applied, so a
 * row with a null clickAction still takes clicks but does nothing with them.
 */
@Composable
fun SettingsRow(clickAction: (() -> Unit)? = null, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable { clickAction?.invoke() }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Because the title is weighted, its width is measured after the value and icon. A long title is
 * cut with an ellipsis, while the value and icon keep their size. For example, an empty text with
 * hint "Name" shows "Name" in white75Color.
 */
@Composable
fun RowScope.InfoText(text: String, hint: String = "", value: String? = null, @DrawableRes icon: Int? = null) {
    // Falls back to the dimmed hint when there is no text
    EllipsisText(
        text = text.ifEmpty { hint },
        modifier = Modifier.fillMaxWidth().weight(1f),
        color = if (text.isEmpty()) ViewsModule.colors.white75Color else Color.White,
        fontSize = 16.sp,
        maxLines = 1,
        style = ViewsModule.textStyleProvider.regular
    )
    // A null value adds nothing, but an empty string still adds the 32dp start padding.
    value?.run {
        EllipsisText(
            text = this,
            Modifier.padding(start = 32.dp).wrapContentSize(),
            color = ViewsModule.colors.mainThemeColor,
            fontSize = 16.sp,
            maxLines = 1,
            style = ViewsModule.textStyleProvider.regular
        )
    }
    // The drawable is tinted with the main theme color and has an empty content description.
    icon?.run {
        Image(
            painter = painterResource(this),
            contentDescription = "",
            colorFilter = ColorFilter.tint(ViewsModule.colors.mainThemeColor)
        )
    }
}

/**
 * Selection is worked out only by comparing startedValue with each pair's Int key. For example,
 * with values [(0,"Off"),(1,"On")] and startedValue 1, the second button is selected, and tapping
 * the first calls clickAction(0). The shown selection changes only after the caller passes a new
 * startedValue. Duplicate keys are all selected together.
 */
@Composable
fun RowScope.RadioText(title: String, values: List<Pair<Int, String>>, startedValue: Int, clickAction: (Int) -> Unit) {
    EllipsisText(
        text = title,
        modifier = Modifier.fillMaxWidth().weight(1f),
        color = Color.White,
        fontSize = 16.sp,
        maxLines = 1,
        style = ViewsModule.textStyleProvider.regular
    )
    values.forEach { item ->
        RadioButton(
            selected = startedValue == item.first,
            onClick = { clickAction(item.first) },
            colors = CustomRadioButtonColors.appRadioButtonColors,
        )
        // Only the radio button reacts to taps; its label has no click handler.
        EllipsisText(
            text = item.second,
            modifier = Modifier.wrapContentSize(),
            color = Color.White,
            fontSize = 16.sp,
            maxLines = 1,
            style = ViewsModule.textStyleProvider.regular
        )
    }
}

/**
 * Tapping the title sends the negation of startedValue, while the switch sends its own new state.
 * Both go through clickAction, so the caller must feed the result back as startedValue.
 */
@Composable
fun RowScope.ToggleButtonItem(title: String, startedValue: Boolean, clickAction: (Boolean) -> Unit) {
    EllipsisText(
        text = title,
        modifier = Modifier.fillMaxWidth().weight(1f).clickable { clickAction(!startedValue) },
        color = Color.White,
        fontSize = 16.sp,
        maxLines = 1,
        style = ViewsModule.textStyleProvider.regular
    )
    // The first two positional arguments are the checked thumb and checked track colors.
    Switch(
        checked = startedValue,
        onCheckedChange = clickAction,
        colors = SwitchDefaults.colors(
            ViewsModule.colors.mainThemeColor,
            ViewsModule.colors.mainThemeColor,
            uncheckedThumbColor = ViewsModule.colors.white75Color,
            uncheckedTrackColor = ViewsModule.colors.white25Color,
            disabledCheckedThumbColor = ViewsModule.colors.mainTheme25Color,
            disabledUncheckedThumbColor = ViewsModule.colors.white25Color
        )
    )
}

/**
 * The typed code is held with remember, so it survives recomposition but not recreation of the
 * activity. It is passed out only when the button is pressed, together with the captcha's sid.
 */
@Composable
fun CaptchaDialog(
    captcha: Captcha,
    onCloseListener: () -> Unit,
    onConfirmListener: (captchaSid: String, captchaValue: String) -> Unit
) {
    val captchaValue = remember { mutableStateOf("") }
    ImeDialogListener(onCloseListener) {
        Card(
            modifier = Modifier
                .noRippleClickable {}
                .widthIn(min = 0.dp, max = 300.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ViewsModule.colors.mainDarkMenuColor
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // ContentScale.Inside only scales the image down to fit the 270x100dp box and
                // never enlarges it.
                ImageFromInternet(
                    url = captcha.captchaImg,
                    modifier = Modifier
                        .size(width = 270.dp, height = 100.dp)
                        .align(alignment = Alignment.CenterHorizontally),
                    contentScale = ContentScale.Inside
                )
                // The field uses CustomTextField's defaults: letters, digits and spaces only, and
                // at most 24 characters.
                CustomTextField(
                    value = captchaValue.value,
                    hint = stringResource(id = R.string.captcha_code),
                    onValueChange = { captchaValue.value = it })
                // The captcha's sid and the current value are sent, an empty value as is.
                Button(onClick = { onConfirmListener(captcha.captchaSid, captchaValue.value) }) {
                    // The button label is a fixed string and is not read from resources.
                    Text(text = "send")
                }
            }
        }
    }
}

/**
 * The field is controlled: it shows value and reports changes, and the caller must store them. The
 * length check runs on the raw input before filtering. With maxLength 25, a value can reach at
 * most 24 characters. Typing a 25th gives length 25, which fails the check, so the whole change is
 * dropped. A paste that is too long is dropped even if filtering would have made it short enough.
 */
@Composable
fun CustomTextField(
    isPassword: Boolean = false,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit,
    maxLines: Int = 1,
    // Line breaks are only accepted in multi-line fields
    filter: (String) -> String = { it.filter { c -> c.isLetterOrDigit() || c == ' ' || c == '\n' && maxLines > 1 } },
    maxLength: Int = 25
) {
    // Visibility starts hidden and is saved with rememberSaveable, so it survives recreation of
    // the activity.
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    NoPaddingOutlineTextField(
        value,
        // Input reaching maxLength is ignored; accepted input is passed through the filter
        { if (it.length < maxLength) onValueChange(filter(it)) },
        modifier = Modifier.padding(vertical = 10.dp),
        textStyle = ViewsModule.textStyleProvider.regular,
        label = { Text(text = hint, style = ViewsModule.textStyleProvider.regular) },
        trailingIcon = {
            if (isPassword) TrailingVisibilityIcon(
                passwordVisible = passwordVisible.value,
                onClick = {
                    passwordVisible.value = !passwordVisible.value
                }
            )
        },
        visualTransformation = if (isPassword && !passwordVisible.value) PasswordVisualTransformation() else VisualTransformation.None,
        maxLines = maxLines,
        colors = CustomTextFieldColors.appTextFieldColors
    )
}

/**
 * The icon shows the action a tap performs: the visibility-off drawable and "Hide password" while
 * the text is visible, and the reverse while it is hidden. The caller owns passwordVisible and
 * flips it in onClick.
 */
@Composable
fun TrailingVisibilityIcon(
    modifier: Modifier = Modifier,
    passwordVisible: Boolean,
    onClick: () -> Unit
) {
    val painter = if (passwordVisible)
        painterResource(id = R.drawable.ic_pass_visibility_off) else painterResource(id = R.drawable.ic_pass_visibility)

    val description = if (passwordVisible) "Hide password" else "Show password"

    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painter,
            contentDescription = description,
            tint = gray25Color
        )
    }
}

/**
 * The card is bounded by widthDp and maxHeight. The optional title, then content, then a button
 * row are stacked vertically. cancelClick goes only to ImeDialogListener, while each
 * DialogButton's own click runs only when its text is tapped.
 */
@Composable
fun SettingsChangeDialog(
    titleText: String? = null,
    cancelClick: () -> Unit = {},
    cancelButton: DialogButton? = null,
    saveButton: DialogButton? = null,
    maxHeight: Dp = 400.dp,
    widthDp: Dp = 300.dp,
    content: @Composable () -> Unit
) {
    ImeDialogListener(cancelClick) {
        Card(
            modifier = Modifier
                .noRippleClickable {}
                .widthIn(min = 0.dp, max = widthDp)
                .heightIn(min = 0.dp, max = maxHeight),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = ViewsModule.colors.mainDarkMenuColor
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                titleText?.run {
                    Text(text = this, style = ViewsModule.textStyleProvider.regular, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(8.dp))
                }
                content()
                // The weighted spacer takes any height the content leaves, so the buttons sit at
                // the bottom of the card.
                Spacer(modifier = Modifier.weight(1f))
                // Each button has weight(1f), so two buttons split the width evenly, and a single
                // button takes the whole row.
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The save button comes first, so it sits on the left. It uses 20sp text with
                    // 10dp vertical padding, leaving 28dp of its 48dp height for the text.
                    saveButton?.run {
                        Text(
                            text = text,
                            fontSize = 20.sp,
                            color = ViewsModule.colors.mainThemeColor,
                            fontWeight = FontWeight.Bold,
                            style = ViewsModule.textStyleProvider.regular,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .height(48.dp)
                                .noRippleClickable { click() }
                                .padding(vertical = 10.dp)
                                .weight(1f)
                        )
                    }
                    // The cancel button uses 16sp text with 14dp vertical padding, leaving 20dp of
                    // the same 48dp height.
                    cancelButton?.run {
                        Text(
                            text = text,
                            fontSize = 16.sp,
                            color = ViewsModule.colors.mainThemeColor,
                            fontWeight = FontWeight.Bold,
                            style = ViewsModule.textStyleProvider.regular,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .height(48.dp)
                                .noRippleClickable { click() }
                                .padding(vertical = 14.dp)
                                .weight(1f)
                        )
                    }
                }
            }
        }
    }
}
