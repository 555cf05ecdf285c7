/*
 * Serializable audio category record; every field defaults to null when absent from the input.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentSectionAudioCategoryDTO(
    val id: Int? = null,
    val name: String? = null,
    @SerialName("bought_type")
    val boughtType: Int? = null,
    @SerialName("bought_to")
    val boughtTo: Long? = null,
    val slug: String? = null
)
