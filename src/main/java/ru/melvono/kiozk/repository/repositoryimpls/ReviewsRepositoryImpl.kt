/*
 * Implements the reviews repository by sending one ContentRequest per method through Call and
 * mapping backend models to DTOs. Each method awaits enqueue and turns a failed response into an
 * empty list, null or false, depending on its return type.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewDTO
import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewStatDTO
import ru.melvono.kiozk.modulesconnector.interfaces.ReviewsRepository
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.repository.backendmodels.SummaryReview
import ru.melvono.kiozk.repository.backendmodels.SummaryReviewLikeStat
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object ReviewsRepositoryImpl: ReviewsRepository {

    override suspend fun getReviews(id: Int): List<SummaryReviewDTO> {
        // A failed or empty response gives an empty list, never null.
        return Call(ContentRequest.SummaryReviewsRequest(id)).enqueue<List<SummaryReview>>()?.result?.map { it.convertToDTO() } ?: emptyList()
    }

    override suspend fun likeReview(change: LikeStatusChange<Int>): SummaryReviewStatDTO? {
        return Call(ContentRequest.ReviewLikeRequest(change.uid, change.likeValue)).enqueue<SummaryReviewLikeStat>()?.result?.convertToDTO()
    }



    override suspend fun sendReview(podcastId: Int, username: String, text: String, score: Int): Boolean? {
        // Without text only the score is sent
        if (text.isEmpty()){
           val result = Call(ContentRequest.SendSummaryScore(podcastId, score)).enqueue<Int>()
            // A score-only submission returns false on success, so callers can tell it apart from
            // a full review (true); a failed request gives null.
            return if (result!=null) false else null
        }
        val result = Call(ContentRequest.SendSummaryReview(podcastId, score, username, text)).enqueue<Int>()
        return if (result!=null) true else null
    }

    override suspend fun sendSummaryScore(podcastId: Int, score: Int):Boolean {
        // Only checks whether a response came back; the returned Int is not used.
        return Call(ContentRequest.SendSummaryScore(podcastId, score)).enqueue<Int>()!=null
    }

}
