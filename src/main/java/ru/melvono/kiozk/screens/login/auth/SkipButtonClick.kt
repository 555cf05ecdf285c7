/*
 * Skip button handler that runs the view model's guest login inside its preventMultipleClicks
 * wrapper.
 */
package ru.melvono.kiozk.screens.login.auth

import ru.melvono.kiozk.screens.login.LoginViewModel

internal class SkipButtonClick(
  private val viewModel: LoginViewModel,
) : Function0<Unit> {

  override fun invoke() {
    viewModel.preventMultipleClicks {
      viewModel.loginGuest()
    }
  }
}
