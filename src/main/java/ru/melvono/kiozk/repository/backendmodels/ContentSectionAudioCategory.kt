/*
 * Deserializes an audio category from backend JSON, mapping the snake_case bought_type and
 * bought_to keys, and copies it into a DTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.ContentSectionAudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

@Serializable
data class ContentSectionAudioCategory (
    val id: Int? = null,
    val name: String? = null,
    @SerialName("bought_type")
    val boughtType: Int? = null,
    @SerialName("bought_to")
    val boughtTo: Long? = null,
    val slug: String? = null,
) : DTOBase<ContentSectionAudioCategoryDTO> {

    /**
     * Arguments are passed by position, so their order must match the DTO constructor's parameter
     * order.
     */
    override fun convertToDTO() = ContentSectionAudioCategoryDTO(id, name, boughtType, boughtTo, slug)
}
