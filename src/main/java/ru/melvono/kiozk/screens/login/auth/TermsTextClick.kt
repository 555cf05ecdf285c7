/*
 * Handler for the terms text that calls the view model's openAbout through preventMultipleClicks.
 */
package ru.melvono.kiozk.screens.login.auth

import ru.melvono.kiozk.screens.login.LoginViewModel

internal class TermsTextClick(
  private val viewModel: LoginViewModel,
) : Function0<Unit> {

  override fun invoke() {
    viewModel.preventMultipleClicks {
      viewModel.openAbout()
    }
  }
}
