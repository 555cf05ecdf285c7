/*
 * Initializer that creates a new password visibility state holder, starting at false.
 */
package ru.melvono.kiozk.screens.login.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AuthPasswordVisibleInit : Function0<MutableState<Boolean>> {

  override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
