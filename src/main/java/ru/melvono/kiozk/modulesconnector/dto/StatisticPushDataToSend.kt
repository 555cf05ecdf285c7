/*
 * Serializable batch of push statistic events, stamped with its creation time in seconds.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.utils.JSON

@Serializable
data class StatisticPushDataToSend(
    // Unix time in seconds
    val ts: Long = System.currentTimeMillis() / 1000,
    val events: List<PushStatisticObject> = emptyList()
) {

    /**
     * Encodes with the shared JSON.json instance, so string interpolation yields the serialized
     * payload.
     */
    override fun toString(): String {
        return JSON.json.encodeToString(this)
    }

}
