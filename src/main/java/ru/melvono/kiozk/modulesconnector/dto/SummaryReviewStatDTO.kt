/*
 * Serializable review tally: a value plus like and dislike counts read from snake_case keys, each
 * zero when missing.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SummaryReviewStatDTO(
    val value: Int = 0,
    @SerialName("like_count")
    val likeCount: Int = 0,
    @SerialName("dislike_count")
    val dislikeCount: Int = 0
)
