/*
 * Applies noRippleClickable with an empty handler, so clicks run no action.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.ui.Modifier

import ru.melvono.kiozk.views.common.noRippleClickable

internal fun Modifier.captchaDialogNoRippleClickable() = noRippleClickable(onClick = {})
