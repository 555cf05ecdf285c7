/*
 * Serializable name and id pair; both are nullable but have no defaults, so decoding expects both
 * keys.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class AutoCompleteSearchResultDTO(
    val name: String?,
    val id: Int?
)
