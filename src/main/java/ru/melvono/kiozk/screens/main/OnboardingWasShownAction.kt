/*
 * No-argument action that forwards each call to the view model's onboardingWasShown.
 */
package ru.melvono.kiozk.screens.main

internal class OnboardingWasShownAction(
	private val viewModel: MainScreenViewModel,
) : () -> Unit {
	override fun invoke() {
		viewModel.onboardingWasShown()
	}
}
