/*
 * Maps a serialized content section onto its DTO, converting the category and each cycle and
 * episode.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.ContentSectionDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property defaults to null, so a JSON object lacking any key still decodes.
 */
@Serializable
data class ContentSection(
    @SerialName("audio_category") val audioCategory: ContentSectionAudioCategory? = null,
    @SerialName("audio_cycles") val cycles: List<PodcastCycle>? = null,
    @SerialName("audio_episodes") val podcasts: List<Podcast>? = null,
    val type: String? = null,
    val topic: String? = null
) : DTOBase<ContentSectionDTO> {
    /**
     * Positional arguments must follow the DTO constructor order; null collections stay null.
     */
    override fun convertToDTO(): ContentSectionDTO = ContentSectionDTO(
        audioCategory?.convertToDTO(),
        cycles?.map {
            it.convertToDTO()
        },
        podcasts?.map {
            it.convertToDTO()
        },
        type,
        topic
    )
}
