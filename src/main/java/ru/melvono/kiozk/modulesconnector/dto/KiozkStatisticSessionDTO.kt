/*
 * Serializable wrapper for one session string, null when the field is absent.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class KiozkStatisticSessionDTO(
    val session: String? = null,
)
