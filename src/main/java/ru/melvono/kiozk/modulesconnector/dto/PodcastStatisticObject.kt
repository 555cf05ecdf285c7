/*
 * Carries one podcast listening statistic event as a kotlinx.serialization data class keyed by
 * snake_case JSON names.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three keys differ from their properties: listenerTime maps to max_time, eventType to name and
 * timestamp to ts; every field defaults to null, so missing keys still decode.
 */
@Serializable
data class PodcastStatisticObject (
        @SerialName("audio_episode_id")
        var audioEpisodeId: Int? = null,
        @SerialName("audio_cycle_id")
        var audioCycleId: Int? = null,
        @SerialName("max_time")
        var listenerTime: Int? = null,
        @SerialName("current_time")
        var currentTime: Int? = null,
        @SerialName("issue_id")
        var issueId: Int? = null,
        @SerialName("issue_article_id")
        var issueArticleId: Int? = null,
        @SerialName("article_id")
        var articleId: Int? = null,
        @SerialName("name")
        var eventType: String? = null,
        @SerialName("ts")
        var timestamp: Long? = null
)
