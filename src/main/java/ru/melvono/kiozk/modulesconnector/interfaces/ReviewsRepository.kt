/*
 * Suspending review operations keyed by Int ids: fetch reviews, send a score or a full review, and
 * like a review.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewDTO
import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewStatDTO
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange

interface ReviewsRepository {

    suspend fun getReviews(id: Int): List<SummaryReviewDTO>

    suspend fun sendSummaryScore(podcastId: Int, score: Int): Boolean

    /**
     * Returns Boolean? rather than Boolean, so there is a third, null outcome to handle.
     */
    suspend fun sendReview(
        podcastId: Int,
        username: String,
        text: String,
        score: Int,
    ): Boolean?

    suspend fun likeReview(change: LikeStatusChange<Int>): SummaryReviewStatDTO?
}
