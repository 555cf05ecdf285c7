/*
 * Immutable value holding one audio episode id, with data-class equality.
 */
package ru.melvono.kiozk.audio.core

data class PlayerMediaListenerData(
    val audioEpisodeId: Int
)
