/*
 * Handles a tab click. If a snackbar is showing, the click performs that snackbar's action and
 * does not navigate. Otherwise the tab opens through OpenTabAction, wrapped in
 * checkConnectionAndInvoke.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.MutableState

import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke

class SnackbarOrConnectionAction(
    private val snackHostState: MutableState<SnackbarHostState?>,
    private val viewModel: MainScreenViewModel,
    private val screen: ScreenTab,
) : () -> Unit {
    override fun invoke() {
        // A null host state and a host with no current snackbar both lead to opening the tab.
        val currentSnackbarData = snackHostState.value?.currentSnackbarData
        if (currentSnackbarData != null) {
            currentSnackbarData.performAction()
        } else {
            checkConnectionAndInvoke { OpenTabAction(viewModel, screen).invoke() }
        }
    }
}
