/*
 * Describes one review decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * properties, with a default for every field so missing keys still decode.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Of all the properties, only `like` is var, so it can be changed after decoding. Username, text,
 * score and userPhoto stay null when their keys are absent.
 */
@Serializable
data class SummaryReviewDTO(
    val id: Int = 0,
    @SerialName("user_login")
    val username: String? = null,
    val text: String? = null,
    @SerialName("created_at")
    val createdAt: Long = 0L,
    @SerialName("like_count")
    val likeCount: Int = 0,
    @SerialName("dislike_count")
    val dislikeCount: Int = 0,
    val score: Int? = null,
    val status: Int = 0,
    @SerialName("user_id")
    val userId: Int = 0,
    var like: Int = 0,
    @SerialName("user_photo")
    val userPhoto: List<ImageDTO>? = null
)
