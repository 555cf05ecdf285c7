/*
 * Models one search result read from JSON with kotlinx.serialization, where @SerialName maps
 * snake_case keys to Kotlin property names; note that the key "article_id" fills rssId while
 * "issue_article_id" fills articleId.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key may be absent from the JSON: inFavorite then becomes
 * false, like becomes 0, and the rest become null. Unannotated properties such as quiz_id use
 * their own names as keys.
 */
@Serializable
data class SearchItemDTO(

    @SerialName("in_favorite") val inFavorite: Boolean = false,
    val like: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val type: String? = null,
    val quiz_id:Int? = null,
    val id: Int? = null,
    val image: List<ImageDTO>? = null,
    @SerialName("issue_id") val issueId: Int? = null,
    val timestamp: Long? = null,
    @SerialName("magazine_id") val magazineId: Int? = null,
    @SerialName("issue_is_free") val isIssueFree: Boolean? = null,
    @SerialName("is_free") val isFree: Boolean? = null,
    @SerialName("has_audio_episodes") val hasAudioEpisodes: Boolean? = null,
    @SerialName("issue_number") val issueNumber: String? = null,
    @SerialName("issue_date") val issueDate: String? = null,
    @SerialName("magazine_periodicity") val magazinePeriodicity: Int? = null,
    @SerialName("magazine_name") val magazineName: String? = null,
    @SerialName("bought_to") val boughtTo: Long? = null,
    @SerialName("bought_type") val boughtType: Int? = null,
    @SerialName("age_restrict") val ageRestrict: Int? = null,
    @SerialName("article_id") val rssId: Int? = null,
    @SerialName("issue_article_id") val articleId: Int? = null,
    @SerialName("audio_episode_type") val episodeType: Int? = null,
    @SerialName("voice_time") val voiceTime: Float? = null,

    )
