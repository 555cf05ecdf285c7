/*
 * Saves each edited phone string into the given mutable state, replacing its previous value.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.runtime.MutableState

internal class SetPhoneInputDialogPhoneChanged(
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        phone.value = it
    }
}
