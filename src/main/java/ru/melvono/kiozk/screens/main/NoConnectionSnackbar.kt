/*
 * Shows a long snackbar that uses NoConnectionTag as both its message and its action label, and
 * suspends until the snackbar closes. When the user takes the action, downloads open through the
 * tab navigation controller.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult

import ru.melvono.kiozk.navigation.NavigationController

const val NoConnectionTag = "no_connection_type"

suspend fun showNoConnectionSnackbar(scaffoldState: ScaffoldState, viewModel: MainScreenViewModel) {
    val result = scaffoldState.snackbarHostState.showSnackbar(
        message = NoConnectionTag,
        actionLabel = NoConnectionTag,
        duration = SnackbarDuration.Long
    )
    when (result) {
        SnackbarResult.ActionPerformed -> {
            // If no controller named TabController has been created yet, the call returns null and
            // the action does nothing.
            NavigationController.getCreatedController("TabController")
                ?.let { controller ->
                    viewModel.openDownloads(controller)
                }
        }

        SnackbarResult.Dismissed -> {
            //do nothing
        }
    }
}
