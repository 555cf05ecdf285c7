/*
 * Names the three events that sendStatistic maps to event strings.
 */
package ru.melvono.kiozk.audio.core

internal enum class PodcastStatisticObjectType {
    PLAY,
    UPDATE,
    STOP,
}
