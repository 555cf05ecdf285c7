/*
 * Wraps a keyboard State as a function that reads its current value on each call.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.compose.runtime.State
import ru.melvono.kiozk.views.common.Keyboard

internal class KeyboardOpenProvider(
    private val isKeyboardOpen: State<Keyboard>,
) : () -> Keyboard {
    override fun invoke(): Keyboard {
        return isKeyboardOpen.value
    }
}
