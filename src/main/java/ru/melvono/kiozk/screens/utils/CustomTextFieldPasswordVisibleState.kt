/*
 * Each call returns a new MutableState set to false, not one shared instance.
 */
package ru.melvono.kiozk.screens.utils

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CustomTextFieldPasswordVisibleState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf<Boolean>(false)
    }

}
