/*
 * Navigates with navReplace to the "summary" route, passing the podcastId the screen's view model
 * reads.
 */
@file:JvmName("SummaryScreenViewModelKt")

package ru.melvono.kiozk.screens.simplescreens.summary

import ru.melvono.kiozk.navigation.NavigationViewModel

fun NavigationViewModel.openSummary(podcastId: Int) = navReplace(
    route = "summary", parameters = hashMapOf("podcastId" to podcastId)
)
