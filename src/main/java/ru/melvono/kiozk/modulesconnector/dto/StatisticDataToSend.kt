/*
 * Pairs a session string with rows of Numeric values and renders itself as JSON through the shared
 * JSON.json instance.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.utils.JSON

@Serializable
data class StatisticDataToSend(
    val session: String = "",
    val request: List<List<Numeric>> = emptyList()
) {
    /**
     * The nested request lists encode as a JSON array of arrays.
     */
    override fun toString(): String {
        return JSON.json.encodeToString(this)
    }
}
