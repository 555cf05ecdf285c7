/*
 * Holds the furthest position, the current position and the pause flag.
 */
package ru.melvono.kiozk.audio.core

internal data class PlayerMediaListenerStateData(
    val listenerMaxTime: Long = 0,
    val currentTime: Long = 0,
    val paused: Boolean = false
)
