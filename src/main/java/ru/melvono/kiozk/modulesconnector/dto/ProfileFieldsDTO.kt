/*
 * Serializable wrapper around an optional list of ProfileFieldDTO entries, null by default.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProfileFieldsDTO(
    val fields: List<ProfileFieldDTO>? = null,
)
