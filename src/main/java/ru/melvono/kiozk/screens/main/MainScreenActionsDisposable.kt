/*
 * On dispose, overwrites three shared Actions hooks with NoOpAction, NoOpIntAction and a new
 * OpenPhotoAction, whose invoke does nothing.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.runtime.DisposableEffectResult

import ru.melvono.kiozk.modulesconnector.actions.Actions

class MainScreenActionsDisposable : DisposableEffectResult {
	override fun dispose() {
		Actions.noConnectionAction = NoOpAction
		Actions.toastErrorAction = NoOpIntAction
		Actions.openPhotoAction = OpenPhotoAction()
	}
}
