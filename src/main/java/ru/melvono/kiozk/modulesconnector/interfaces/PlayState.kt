/*
 * Enumerates four playback states: paused, stopped, loading and playing.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

enum class PlayState {
    PAUSE, STOP, LOAD, PLAY
}
