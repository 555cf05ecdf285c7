/*
 * Closes the menu by setting menuOpened to false, then passes the stored index to speedSelect. The
 * state changes before the callback runs.
 */
package ru.melvono.kiozk.screens.player

import androidx.compose.runtime.MutableState

/**
 * Applies selected speed and closes menu.
 */
internal class SpeedPopupMenuSelectAction(
    private val speedSelect: (Int) -> Unit,
    private val index: Int,
    private val menuOpened: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        menuOpened.value = false
        speedSelect(index)
    }
}
