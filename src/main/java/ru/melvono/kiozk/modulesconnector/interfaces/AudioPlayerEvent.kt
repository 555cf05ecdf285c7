package ru.melvono.kiozk.modulesconnector.interfaces

import android.content.Context

/**
 * Taps on the player panel: ToggleVisibilityEvent shows or hides the player, OnReduceTapEvent
 * closes it (the player is stopped and destroyed with the given context).
 */
sealed class AudioPlayerEvent {
    object ToggleVisibilityEvent : AudioPlayerEvent()
    class OnReduceTapEvent(val context: Context) : AudioPlayerEvent()
}
