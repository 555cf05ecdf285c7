/*
 * Holds the current playback time and its maximum, both defaulting to zero.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

data class PlayerProgressState(
    val currentTime: Long = 0,
    val currentMaxTime: Long = 0,
)
