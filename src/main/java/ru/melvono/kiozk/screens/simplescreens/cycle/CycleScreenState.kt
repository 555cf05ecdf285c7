/*
 * Immutable screen state with one flag, showMenu, false by default.
 */
package ru.melvono.kiozk.screens.simplescreens.cycle

data class CycleScreenState(
    val showMenu: Boolean = false
)
