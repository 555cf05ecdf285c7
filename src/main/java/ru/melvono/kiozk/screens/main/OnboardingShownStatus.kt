/*
 * Three onboarding states, INIT, SHOW and SHOWN, with no transitions defined here.
 */
package ru.melvono.kiozk.screens.main

enum class OnboardingShownStatus {
	INIT,
	SHOW,
	SHOWN,
}
