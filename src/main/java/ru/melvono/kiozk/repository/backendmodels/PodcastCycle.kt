/*
 * Holds one podcast cycle as decoded by kotlinx.serialization from backend JSON, where @SerialName
 * maps the snake_case keys onto the Kotlin property names. convertToDTO then copies each field
 * into a CycleDTO, converting nested images and episodes through their own conversions.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.CycleDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every property has a default, so a missing key decodes as null, or as 0 for id.
 */
@Serializable
data class PodcastCycle(
    var id: Int = 0,
    val title: String? = null,
    @SerialName("category_title") val categoryTitle: String? = null,
    val description: String? = null,
    @SerialName("audio_episodes_count") val podcastsCount: Int? = null,
    @SerialName("audio_episodes_new_count") val podcastsCountNew: Int? = null,
    @SerialName("bought_type") val boughtType: Int? = null,
    @SerialName("slug_or_id") val slug: String? = null,
    @SerialName("audio_episodes_duration") val podcastsDuration: Float? = null,
    val image: List<Image>? = null,
    @SerialName("image_tablet") val imageTablet: List<Image>? = null,
    @SerialName("audio_episodes") val podcasts: List<Podcast>? = null
) : DTOBase<CycleDTO> {
    /**
     * A null episode list stays null in the DTO; otherwise each Podcast is converted in order.
     */
    override fun convertToDTO(): CycleDTO {
        return CycleDTO(
            id = id,
            title = title,
            categoryTitle = categoryTitle,
            description = description,
            podcastsCount = podcastsCount,
            podcastsCountNew = podcastsCountNew,
            boughtType = boughtType,
            slug = slug,
            podcastsDuration = podcastsDuration,
            image = image.convertToDTO(),
            imageTablet = imageTablet.convertToDTO(),
            podcasts = podcasts?.map { it.convertToDTO() }
        )
    }
}
