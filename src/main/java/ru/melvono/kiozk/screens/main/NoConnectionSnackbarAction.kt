/*
 * Turns showNoConnectionSnackbar into a callback that takes no arguments. Each call launches a new
 * coroutine in the given scope, so it returns at once while the snackbar waits for its result.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.ScaffoldState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NoConnectionSnackbarAction(
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
    private val viewModel: MainScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            showNoConnectionSnackbar(scaffoldState, viewModel)
        }
    }
}
