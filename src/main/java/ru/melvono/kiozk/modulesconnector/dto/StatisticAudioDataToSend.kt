/*
 * Holds podcast statistic events for sending; converting it to a string yields its JSON encoding.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.utils.JSON

@Serializable
data class StatisticAudioDataToSend(
    val events: List<PodcastStatisticObject> = emptyList(),
) {
    /**
     * Whether the empty default list is written out depends on how JSON.json is configured.
     */
    override fun toString(): String {
        return JSON.json.encodeToString(this)
    }
}
