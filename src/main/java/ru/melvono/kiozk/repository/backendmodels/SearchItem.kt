/*
 * Holds one search result as decoded from JSON by kotlinx.serialization, and turns it into a
 * SearchItemDTO through convertToDTO. Decoding fills the properties, and the conversion copies
 * them into the DTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO

/**
 * Every property has a default, so a key missing from the JSON still decodes: an empty object
 * gives inFavorite false, like 0 and null for all the rest. Keys without SerialName, such as
 * quiz_id, like and title, must match the property names exactly. The JSON key article_id fills
 * rssId, while issue_article_id fills articleId.
 */
@Serializable
data class SearchItem(
    @SerialName("in_favorite") val  inFavorite: Boolean = false,

    val like : Int = 0,

    val title: String? = null,
    val content: String? = null,
    val type: String? = null,
    val quiz_id: Int? = null,
    val id: Int? = null,
    val image: List<Image>? = null,

    @SerialName("issue_id") val  issueId: Int? = null,
    val timestamp: Long? = null,
    @SerialName("magazine_id") val  magazineId: Int? = null,
    @SerialName("issue_is_free") val  isIssueFree: Boolean? = null,
    @SerialName("is_free") val  isFree: Boolean? = null,
    @SerialName("has_audio_episodes") val  hasAudioEpisodes: Boolean? = null,
    @SerialName("issue_number") val  issueNumber: String? = null,
    @SerialName("issue_date") val  issueDate: String? = null,
    @SerialName("magazine_periodicity") val  magazinePeriodicity: Int? = null,
    @SerialName("magazine_name") val  magazineName: String? = null,

    @SerialName("bought_to") val  boughtTo: Long? = null,
    @SerialName("bought_type") val  boughtType : Int? = null,
    @SerialName("age_restrict") val  ageRestrict: Int? = null,

    @SerialName("article_id") val  rssId: Int? = null,
    @SerialName("issue_article_id") val  articleId: Int? = null,
    @SerialName("audio_episode_type") val  episodeType: Int? = null,

    @SerialName("voice_time") val  voiceTime: Float? = null
): DTOBase<SearchItemDTO> {

    /**
     * Copies each property into the DTO field with the same name, so rssId there still carries the
     * article_id value. Only image is transformed: a null list stays null, and a non-null list
     * goes through its own convertToDTO call.
     */
    override fun convertToDTO(): SearchItemDTO = SearchItemDTO(
        inFavorite = this.inFavorite,
        like = this.like,
        title = this.title,
        content = this.content,
        type = this.type,
        quiz_id = this.quiz_id,
        id = this.id,
        image = this.image?.let { e -> e.convertToDTO() },
        issueId = this.issueId,
        timestamp = this.timestamp,
        magazineId = this.magazineId,
        isIssueFree = this.isIssueFree,
        isFree = this.isFree,
        hasAudioEpisodes = this.hasAudioEpisodes,
        issueNumber = this.issueNumber,
        issueDate =this.issueDate,
        magazinePeriodicity = this.magazinePeriodicity,
        magazineName = this.magazineName,
        boughtTo = this.boughtTo,
        boughtType = this.boughtType,
        ageRestrict = this.ageRestrict,
        rssId = this.rssId,
        articleId = this.articleId,
        episodeType = this.episodeType,
        voiceTime = this.voiceTime,
    )
}
