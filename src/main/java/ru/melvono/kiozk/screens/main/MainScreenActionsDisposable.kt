package ru.melvono.kiozk.screens.main

import androidx.compose.runtime.DisposableEffectResult

import ru.melvono.kiozk.modulesconnector.actions.Actions

class MainScreenActionsDisposable : DisposableEffectResult {
	/**
	 * Runs when the effect leaves composition, resetting the shared Actions hooks to fresh default
	 * handlers.
	 */
	override fun dispose() {
		Actions.noConnectionAction = NoConnectionAction()
		Actions.toastErrorAction = ToastErrorAction()
		Actions.openPhotoAction = OpenPhotoAction()
	}
}
