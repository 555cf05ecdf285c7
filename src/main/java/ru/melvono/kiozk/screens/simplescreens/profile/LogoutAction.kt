/*
 * Zero-argument callback that forwards each call to the view model's logoutDialog(), holding no
 * state of its own.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

class LogoutAction(val viewModel: ProfileScreenViewModel): () -> Unit {
    override fun invoke() {
        viewModel.logoutDialog()
    }
}
