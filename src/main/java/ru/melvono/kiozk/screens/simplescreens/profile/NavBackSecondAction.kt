/*
 * Forwards each call to the view model's navBack(), so for the same view model it behaves exactly
 * like NavBackAction.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

class NavBackSecondAction (val viewModel: ProfileScreenViewModel): () -> Unit {
    override fun invoke() {
        viewModel.navBack()
    }
}
