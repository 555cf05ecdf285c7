/*
 * Click handler that sends the current text of the login field to the view model's auth call.
 */
package ru.melvono.kiozk.screens.login.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import ru.melvono.kiozk.screens.login.LoginViewModel

internal class AuthLoginClick(
  private val viewModel: LoginViewModel,
  private val login: MutableState<TextFieldValue>,
) : Function0<Unit> {

  override fun invoke() {
    viewModel.preventMultipleClicks {
      // The state is read when the click runs, so the latest typed text is what gets sent.
      login.value.let { fieldValue ->
        viewModel.auth(fieldValue.text)
      }
    }
  }
}
