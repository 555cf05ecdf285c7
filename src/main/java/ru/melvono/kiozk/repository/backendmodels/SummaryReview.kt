/*
 * Holds one review decoded from backend JSON and turns it into a SummaryReviewDTO, copying each
 * field across; a null photo list stays null.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewDTO

/**
 * Every property has a default, so a key missing from the JSON leaves that default rather than
 * failing decoding.
 */
@Serializable
data class SummaryReview(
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
    val userPhoto: List<Image>? = null
) : DTOBase<SummaryReviewDTO> {

    override fun convertToDTO(): SummaryReviewDTO {
        // Arguments are positional, so their order must match SummaryReviewDTO's constructor, and
        // swapped Int fields would still compile.
        return SummaryReviewDTO(
            id,
            username,
            text,
            createdAt,
            likeCount,
            dislikeCount,
            score,
            status,
            userId,
            like,
            userPhoto?.convertToDTO(),
        )
    }
}
