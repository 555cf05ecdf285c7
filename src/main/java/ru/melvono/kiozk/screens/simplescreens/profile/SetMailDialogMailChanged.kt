/*
 * Writes each new mail string into the shared mutable state, replacing the previous text.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.runtime.MutableState

internal class SetMailDialogMailChanged(
    private val mail: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        mail.value = it
    }
}
