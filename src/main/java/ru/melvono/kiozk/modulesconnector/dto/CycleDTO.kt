/*
 * Holds one cycle record read from or written to JSON by kotlinx.serialization, mapping the
 * snake_case keys onto Kotlin properties and nesting lists of ImageDTO and PodcastDTO.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes, with id as 0 and
 * the rest as null; only id is a var.
 */
@Serializable
data class CycleDTO(
    @Serializable()
    var id: Int = 0,
    val title: String? = null,

    @SerialName("category_title")
    @Serializable
    val categoryTitle: String? = null,

    val description: String? = null,

    @SerialName("audio_episodes_count")
    @Serializable
    val podcastsCount: Int? = null,

    @SerialName("audio_episodes_new_count")
    @Serializable
    val podcastsCountNew: Int? = null,

    @SerialName("bought_type")
    @Serializable
    val boughtType: Int? = null,

    @SerialName("slug_or_id")
    @Serializable
    val slug: String? = null,

    @SerialName("audio_episodes_duration")
    @Serializable
    val podcastsDuration: Float? = null,

    val image: List<ImageDTO>? = null,

    @SerialName("image_tablet")
    @Serializable
    val imageTablet: List<ImageDTO>? = null,

    @SerialName("audio_episodes")
    @Serializable
    val podcasts: List<PodcastDTO>? = null
)
