/*
 * Draws a pill-shaped outlined button with a centred text label, switching between normal and
 * disabled colours according to the disabled flag. FloatCoreButton builds a full-width styled
 * modifier and hands it to CoreButton. CoreButton runs its own styling chain only when no modifier
 * is passed, so the decoration is applied once. Default colours and the text style come from
 * ViewsModule.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.melvono.kiozk.views.ViewsModule

@Composable
fun FloatCoreButton(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit = {},
    disabled: Boolean = false,
    isUppercase: Boolean = true,
    fontSize: TextUnit = 16.sp,
    backgroundColor: Color = Color.Transparent,
    disableBackgroundColor: Color = Color.Transparent,
    textColor: Color = ViewsModule.colors.mainThemeColor,
    disableTextColor: Color = ViewsModule.colors.mainTheme25Color,
    borderColor: Color = ViewsModule.colors.mainThemeColor,
    disableBorderColor: Color = ViewsModule.colors.mainTheme25Color,
    height: Int? = null
) {
    // Height falls back to 50 dp when null, while height = 40 gives 40 dp. The 30 dp padding comes
    // after the border and background, so it only insets the label inside the pill.
    val modifierButton = modifier
        .fillMaxWidth()
        .height((height ?: 50).dp)
        .border(
            1.dp,
            if (!disabled) borderColor else disableBorderColor,
            CircleShape
        )
        .background(
            if (!disabled) backgroundColor else disableBackgroundColor,
            shape = CircleShape
        )
        // Click without ripple indication
        .composed {
            // composed gives each use of the modifier its own remembered interaction source, and
            // indication = null removes the ripple. A disabled button still receives the click and
            // only skips onClick.
            clickable(remember { MutableInteractionSource() }, indication = null) {
                if (!disabled) {
                    onClick()
                }
            }
        }
        .padding(start = 30.dp, end = 30.dp)
    // Because modifierButton is non-null, CoreButton uses it as it is. The colour and height
    // arguments forwarded here therefore only change the text colour there.
    CoreButton(
        modifier = modifierButton,
        text = title,
        onClick = onClick,
        disabled = disabled,
        isUppercase = isUppercase,
        fontSize = fontSize,
        backgroundColor = backgroundColor,
        disableBackgroundColor = disableBackgroundColor,
        textColor = textColor,
        disableTextColor = disableTextColor,
        borderColor = borderColor,
        disableBorderColor = disableBorderColor,
        height = height
    )
}

@Composable
fun CoreButton(
    modifier: Modifier? = null,
    text: String,
    onClick: () -> Unit = {},
    disabled: Boolean = false,
    isUppercase: Boolean = true,
    fontSize: TextUnit = 16.sp,
    backgroundColor: Color = Color.Transparent,
    disableBackgroundColor: Color = Color.Transparent,
    textColor: Color = ViewsModule.colors.mainThemeColor,
    disableTextColor: Color = ViewsModule.colors.mainTheme25Color,
    borderColor: Color = ViewsModule.colors.mainThemeColor,
    disableBorderColor: Color = ViewsModule.colors.mainTheme25Color,
    height: Int? = null
) {
    // Kotlin's uppercase() uses locale-invariant rules, so "ok" shows as "OK".
    val shownText = if (isUppercase) text.uppercase() else text
    val textStyle = ViewsModule.textStyleProvider
    // The elvis operator binds more loosely than the call chain, so the size, border, background,
    // click and padding below apply only to the fallback. A caller's modifier is used untouched
    // and must carry its own styling.
    val modifierButton = modifier ?: Modifier.wrapContentWidth()
        .height((height ?: 50).dp)
        .border(
            1.dp,
            if (!disabled) borderColor else disableBorderColor,
            CircleShape
        )
        .background(
            if (!disabled) backgroundColor else disableBackgroundColor,
            shape = CircleShape
        )
        // Click without ripple indication
        .composed {
            clickable(remember { MutableInteractionSource() }, indication = null) {
                if (!disabled) {
                    onClick()
                }
            }
        }
        .padding(start = 30.dp, end = 30.dp)

    Box(
        modifier = modifierButton,
        contentAlignment = Alignment.Center
    ) {
        // When a custom modifier is given, the text colour is the only part that reacts to
        // disabled here.
        Text(
            text = shownText,
            color = if (!disabled) textColor else disableTextColor,
            fontSize = fontSize,
            style = textStyle.regular
        )
    }
}
