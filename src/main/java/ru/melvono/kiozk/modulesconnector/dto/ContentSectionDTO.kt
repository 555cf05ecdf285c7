/*
 * Serializable content section whose fields all default to null, so absent keys still decode.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentSectionDTO(
    @SerialName("audio_category")
    val audioCategory: ContentSectionAudioCategoryDTO? = null,
    @SerialName("audio_cycles")
    val cycles: List<CycleDTO>? = null,
    @SerialName("audio_episodes")
    val podcasts: List<PodcastDTO>? = null,
    val type: String? = null,
    val topic: String? = null
)
