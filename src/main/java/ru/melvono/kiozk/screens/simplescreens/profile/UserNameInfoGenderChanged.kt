/*
 * Forwards each selected gender integer straight to the view model's setGender, adding no checks.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

internal class UserNameInfoGenderChanged(private val viewModel: ProfileScreenViewModel) : (Int) -> Unit {
    override fun invoke(it: Int) {
        viewModel.setGender(it)
    }
}
