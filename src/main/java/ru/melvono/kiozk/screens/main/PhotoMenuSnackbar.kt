/*
 * Shows a long snackbar that uses PhotoMenuTag as both its message and its action label. The
 * result is discarded, so nothing follows when it closes.
 */
package ru.melvono.kiozk.screens.main

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration

const val PhotoMenuTag = "photo_menu"

suspend fun showPhotoMenuSnackbar(scaffoldState: ScaffoldState) {
    scaffoldState.snackbarHostState.showSnackbar(
        message = PhotoMenuTag,
        actionLabel = PhotoMenuTag,
        duration = SnackbarDuration.Long
    )
}
