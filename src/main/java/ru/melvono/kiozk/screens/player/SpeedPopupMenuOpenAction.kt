/*
 * Sets the shared menuOpened state to true, so everything reading it sees the speed menu as open.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.runtime.MutableState

/**
 * Opens speed menu.
 */
class SpeedPopupMenuOpenAction(
    private val menuOpened: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        menuOpened.value = true
    }
}
