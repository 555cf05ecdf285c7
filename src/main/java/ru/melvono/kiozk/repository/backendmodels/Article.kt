/*
 * Article is the kotlinx.serialization model for an article as the backend sends it, with
 * snake_case JSON keys mapped to camelCase properties through SerialName. Decoding fills the
 * properties, and convertToDTO then maps them into the ArticleDTO used by other modules.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.DTOBase

/**
 * Every constructor parameter has a default, so decoding does not fail when a key is missing.
 * Missing numbers become 0 or null, and missing flags become false or null. inFavorite, isReaded
 * and likeValue are var, so they can change on an existing instance without building a new copy.
 */
@Serializable
data class Article constructor(
    @SerialName("downloaded_count") val downloadedCount: Int = 0,
    val id: Int = 0,
    val description: String? = null,
    val content: String? = null,
    val image: List<Image>? = null,
    @SerialName("read_time") val readTime: Int? = null,
    val pages : List<Int>? = null,
    @SerialName("podcast_id") val podcastId: Int? = null,
    @SerialName("audio_episode_id") val audioEpisodeId: Int? = null,
    @SerialName("in_favorite") var inFavorite: Boolean? = false,
    @SerialName("is_readed") var isReaded: Boolean? = false,
    val title: String? = null,
    @SerialName("issue_id")val issueId: Int? = null,
    @SerialName("like")  var likeValue: Int = 0,
    @SerialName("issue_number")  val issueNumber: String? = null,
    @SerialName("issue_date") val issueDate: String? = null,
    val slug: String? = null,
    @SerialName("magazine_id") val magazineId: Int? = null,
    @SerialName("magazine_periodicity")  val magazinePeriodicity: Int? = null,
    @SerialName("bought_to") val boughtTo: Long? = null,
    @SerialName("bought_type") val boughtType: Int? = null,
    @SerialName("magazine_slug_or_id")  val magazineSlugOrId: String? = null,
    @SerialName("categories_ids") val categoriesIds: List<Int>? = null,
    val timestamp: Long? = null,
    @SerialName("article_source_id") val sourceId: Int? = null,
    @SerialName("is_content_shortened") val isContentShortened: Boolean? = null,
    @SerialName("magazine_name") val magazineName: String? = null,
    val type: String? = null,
    @SerialName("is_free") val isFree: Boolean = false,
): DTOBase<ArticleDTO>
{
    // Fulfils the DTOBase contract by copying each property into the ArticleDTO field of the same
    // meaning. Only image goes through a further convertToDTO call on the list. The other values
    // pass through unchanged.
    override fun convertToDTO(): ArticleDTO {
        // Arguments are named, so their order here, such as pages coming last, need not follow
        // ArticleDTO's parameter order. The var fields are read when this runs, so earlier changes
        // to them show in the result.
        return ArticleDTO(downloadedCount = downloadedCount,
            id = id,
            description = description,
            content = content,
            image = image.convertToDTO(),
            readTime = readTime,
            podcastId = podcastId,
            audioEpisodeId = audioEpisodeId,
            inFavorite = inFavorite,
            isReaded = isReaded,
            title = title,
            issueId = issueId,
            likeValue = likeValue,
            issueNumber = issueNumber,
            issueDate = issueDate,
            slug = slug,
            magazineId = magazineId,
            magazinePeriodicity = magazinePeriodicity,
            boughtTo = boughtTo,
            boughtType = boughtType,
            magazineSlugOrId = magazineSlugOrId,
            categoriesIds = categoriesIds,
            timestamp = timestamp,
            sourceId = sourceId,
            isContentShortened = isContentShortened,
            magazineName = magazineName,
            type = type,
            isFree = isFree,
            pages = pages,
        )
    }
}
