/*
 * Holds one magazine issue that kotlinx.serialization reads from or writes to JSON, nesting
 * podcast, structure and image DTOs; it is a plain data class with no behaviour of its own.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still works when a JSON object leaves out any key, and
 * SerialName maps the snake_case keys to these properties. isFollowed and inFavorite are var, so
 * both favourite flags can be changed on an instance after decoding.
 */
@Serializable
data class IssueDTO(
    val id: Int = 0,
    @SerialName("audio_episodes")
    val audioEpisodes: List<PodcastDTO>? = null,
    val structure: IssueStructureDTO? = null,
    @SerialName("magazine_in_favorite")
    var isFollowed: Boolean? = false,
    @SerialName("magazine_id")
    val magazineId: Int = 0,
    @SerialName("magazine_name")
    val magazineName: String? = null,
    val number: String? = null,
    val date: String? = null,
    val cover: List<ImageDTO>? = null,
    @SerialName("magazine_content_rating")
    val magazineContentRating: Int = 0,
    @SerialName("magazine_periodicity")
    val magazinePeriodicity: Int = 0,
    @SerialName("is_free")
    val isFree: Boolean = false,
    @SerialName("has_articles")
    val hasArticles: Boolean = false,
    @SerialName("has_audio_episodes")
    val hasAudioEpisodes: Boolean = false,
    @SerialName("in_favorite")
    var inFavorite: Boolean? = false,
    @SerialName("bought_to")
    val boughtTo: Long? = null,
    @SerialName("bought_type")
    val boughtType: Int? = null,
    val description: String? = null,
    val previews: List<List<ImageDTO>>? = null,
    @SerialName("magazine_slug_or_id")
    val magazineSlugOrId: String? = null,
    @SerialName("categories_ids")
    val categoriesIds: List<Int>? = null,
)
