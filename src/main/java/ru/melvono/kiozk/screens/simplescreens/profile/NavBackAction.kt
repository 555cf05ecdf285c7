/*
 * Zero-argument callback that forwards each call to the view model's navBack(), holding no state
 * of its own.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

class NavBackAction (val viewModel: ProfileScreenViewModel): () -> Unit {
    override fun invoke() {
        viewModel.navBack()
    }
}
