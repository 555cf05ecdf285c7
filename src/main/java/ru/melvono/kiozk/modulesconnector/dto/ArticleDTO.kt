/*
 * Holds one article record as decoded from or encoded to JSON with kotlinx.serialization. Each
 * property is bound to a snake_case key through SerialName, so Kotlin names can differ from the
 * wire names, as sourceId does for article_source_id.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so a JSON object missing any key still decodes. Absent keys give
 * null for most fields, false for inFavorite, isReaded and isFree, and 0 for downloadedCount, id
 * and likeValue. inFavorite, isReaded and likeValue are var so they can be changed on a decoded
 * instance, and as data class properties they still count in equals and hashCode.
 */
@Serializable
data class ArticleDTO(
    @SerialName("downloaded_count") val downloadedCount: Int = 0,
    @SerialName("id") val id: Int = 0,
    @SerialName("description") val description: String? = null,
    @SerialName("content") val content: String? = null,
    @SerialName("image") val image: List<ImageDTO>? = null,
    @SerialName("read_time") val readTime: Int? = null,
    @SerialName("pages") val pages: List<Int>? = null,
    @SerialName("podcast_id") val podcastId: Int? = null,
    @SerialName("audio_episode_id") val audioEpisodeId: Int? = null,
    @SerialName("in_favorite") var inFavorite: Boolean? = false,
    @SerialName("is_readed") var isReaded: Boolean? = false,
    @SerialName("title") val title: String? = null,
    @SerialName("issue_id") val issueId: Int? = null,
    @SerialName("like") var likeValue: Int = 0,
    @SerialName("issue_number") val issueNumber: String? = null,
    @SerialName("issue_date") val issueDate: String? = null,
    @SerialName("slug") val slug: String? = null,
    @SerialName("magazine_id") val magazineId: Int? = null,
    @SerialName("magazine_periodicity") val magazinePeriodicity: Int? = null,
    @SerialName("bought_to") val boughtTo: Long? = null,
    @SerialName("bought_type") val boughtType: Int? = null,
    @SerialName("magazine_slug_or_id") val magazineSlugOrId: String? = null,
    @SerialName("categories_ids") val categoriesIds: List<Int>? = null,
    @SerialName("timestamp") val timestamp: Long? = null,
    @SerialName("article_source_id") val sourceId: Int? = null,
    @SerialName("is_content_shortened") val isContentShortened: Boolean? = null,
    @SerialName("magazine_name") val magazineName: String? = null,
    @SerialName("type") val type: String? = null,
    @SerialName("is_free") val isFree: Boolean = false
)
