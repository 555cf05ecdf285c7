/*
 * Deserializes a review's like statistics from JSON with snake_case keys, treating any missing
 * field as zero, and converts them into a SummaryReviewStatDTO.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewStatDTO

/**
 * Статистика по лайку ревью
 */
@Serializable
data class SummaryReviewLikeStat(
    val value: Int = 0,
    @SerialName("like_count")
    // Количество лайков
    val likeCount: Int = 0,
    @SerialName("dislike_count")
    // Количество дизлайков
    val dislikeCount: Int = 0
) : DTOBase<SummaryReviewStatDTO> {
    /**
     * The three Int fields are passed by position, so reordering parameters here or in
     * SummaryReviewStatDTO would silently swap the counts without a compile error.
     */
    override fun convertToDTO() = SummaryReviewStatDTO(
        value,
        likeCount,
        dislikeCount
    )
}
