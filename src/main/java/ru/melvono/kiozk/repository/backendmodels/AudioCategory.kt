/*
 * Serializable audio category whose nullable fields default to null; it converts to
 * AudioCategoryDTO by copying those fields unchanged.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.AudioCategoryDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

@Serializable
data class AudioCategory(
    val id: Int? = null,
    val slug: String? = null,
    val name: String? = null
): DTOBase<AudioCategoryDTO> {
    override fun convertToDTO(): AudioCategoryDTO {
        // No defaults or checks are applied here, so null values pass straight through.
        return AudioCategoryDTO(
            id = this.id,
            slug = this.slug,
            name = this.name
        )
    }
}
