/*
 * Each invocation flips the held passwordVisible state between true and false.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.runtime.MutableState

internal class CustomTextFieldPasswordToggle(private val passwordVisible: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }

}
