/*
 * Assigns each new-password edit to the shared mutable state, replacing the old string with no
 * checks.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.runtime.MutableState

internal class SetPasswordDialogNewPasswordChanged(
    private val newPassword: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        newPassword.value = it
    }
}
