/*
 * Copies every SMS code edit into the given mutable state, overwriting the old value.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.runtime.MutableState

internal class SetPhoneVerifyDialogSmsCodeChanged(
    private val smsCode: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        smsCode.value = it
    }
}
