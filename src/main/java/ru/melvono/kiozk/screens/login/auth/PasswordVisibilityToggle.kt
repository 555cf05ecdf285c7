/*
 * Click handler that flips the shared password visibility state between true and false.
 */
package ru.melvono.kiozk.screens.login.auth

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
  private val passwordVisible: MutableState<Boolean>,
) : Function0<Unit> {

  override fun invoke() {
    passwordVisible.let { state ->
      val current = state.value
      state.value = !current
    }
  }
}
