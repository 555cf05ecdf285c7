/*
 * Serializable per-field enable and readonly flags; each property defaults to null when absent
 * from input.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProfileFieldDTO(
    val field: String? = null,
    val enable: Boolean? = null,
    val readonly: Boolean? = null,
)
