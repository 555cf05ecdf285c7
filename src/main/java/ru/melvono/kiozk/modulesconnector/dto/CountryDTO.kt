/*
 * Serializable country holding an optional code; a missing key leaves null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class CountryDTO(
    val code: String? = null,
)
