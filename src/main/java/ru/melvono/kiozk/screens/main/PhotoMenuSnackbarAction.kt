/*
 * A callback that launches showPhotoMenuSnackbar in the given coroutine scope, so invoking it
 * returns immediately while the snackbar suspends.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.ScaffoldState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PhotoMenuSnackbarAction(
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            showPhotoMenuSnackbar(scaffoldState)
        }
    }
}
