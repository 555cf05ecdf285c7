/*
 * Holds immutable summary-screen state, and since every field has a default, SummaryScreenState()
 * starts with the menu and review dialog hidden.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

data class SummaryScreenState(
	val showMenu : Boolean = false,
	val showReviewDialog : Boolean = false,
	val description : String? = null,
	val tags : String = "",
	val podcastId : Int = 0,
	val summaryScore : Int? = null,
	val reviews : List<Int> = listOf(),
)
