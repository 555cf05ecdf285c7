/*
 * Suspend block that calls useWiFiForDownloads(false) on the settings repository, runs the success
 * callback, then closes the view model's Wi-Fi alert, in that order.
 */
package ru.melvono.kiozk.screens.main

import kotlinx.coroutines.CoroutineScope

import ru.melvono.kiozk.modulesconnector.ConnectorModule

private class WiFiAlertConfirm(
	val success: () -> Unit,
	val viewModel: MainScreenViewModel,
) : suspend CoroutineScope.() -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		ConnectorModule.settingsRepository.useWiFiForDownloads(false)
		success()
		viewModel.closeWiFiAlert()
	}
}
