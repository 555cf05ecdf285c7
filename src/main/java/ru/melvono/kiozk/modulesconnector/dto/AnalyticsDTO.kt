/*
 * Serializable analytics config: the JSON key tracking_id maps to trackingId, and absent keys
 * decode as null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsDTO(
    @SerialName("tracking_id") val trackingId: String? = null,
    val enable: Boolean? = null,
)
