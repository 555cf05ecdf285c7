/*
 * Backs one review cell in a podcast summary list by holding the review's display state and its
 * like/dislike status as two state flows. Instances are shared per review id through the
 * companion's get, so every caller that asks for the same id receives the same object. update
 * fills both flows from a review DTO. like and dislike mark the request as in progress, then send
 * a toggled value on an IO coroutine and write the repository's answer back into both flows.
 */
package ru.melvono.kiozk.views.content.podcast

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.SummaryReviewDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.interfaces.ReviewsRepository
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.content.LikeProcessStatus
import ru.melvono.kiozk.views.content.LikeStatus
import ru.melvono.kiozk.views.launchIO

class SummaryReviewCellViewModel private constructor(
    private val reviewId: Int
) : SafeClickViewModel() {
    companion object {
        // One cached view model per review id
        private val cellViewModels: MutableMap<Int, SummaryReviewCellViewModel> = HashMap()
        /**
         * Creates an instance only on a cache miss, and the constructor is private, so this is the
         * only way to obtain one.
         */
        operator fun get(reviewId: Int): SummaryReviewCellViewModel {
            var viewModel: SummaryReviewCellViewModel? = cellViewModels[reviewId]
            if (viewModel == null) {
                viewModel = SummaryReviewCellViewModel(reviewId)
                cellViewModels[reviewId] = viewModel
            }
            return viewModel!!
        }
    }

    private val _state = MutableStateFlow(SummaryReviewCellState())
    val state = _state.asStateFlow()

    private val _likeProcessStatus = MutableStateFlow(LikeProcessStatus())
    val likeProcessStatus = _likeProcessStatus.asStateFlow()

    fun likeProgress(progress: Boolean = true) = _likeProcessStatus.update { it.copy(progress = progress) }

    /**
     * On a null result only the progress flag is cleared, and status and counts stay unchanged.
     * Otherwise the returned like value and both counts replace the current ones.
     */
    private suspend fun changeLikeStatus(likeStatusChange: LikeStatusChange<Int>) {
        val updatedLikeData = reviewsRepository
            .likeReview(likeStatusChange)

        updatedLikeData?.let {
            updateLikeStatus(it.value)
            _state.update { s -> s.copy(likeCount = it.likeCount, dislikeCount = it.dislikeCount) }
        }
        if (updatedLikeData == null) likeProgress(false)
    }

    private val reviewsRepository: ReviewsRepository = ConnectorModule.podcastReviewRepository

    fun like() {
        _likeProcessStatus.update { s -> s.copy(progress = true) }
        launchIO(viewModelScope) {
            // Sending 0 when the review is already liked clears the like, so a second tap undoes
            // the first. From EMPTY or DISLIKE it sends 1.
            changeLikeStatus(
                if (likeProcessStatus.value.likeStatus == LikeStatus.LIKE) {
                    LikeStatusChange(reviewId, 0)
                } else LikeStatusChange(reviewId, 1)
            )
        }
    }

    fun dislike() {
        _likeProcessStatus.update { s -> s.copy(progress = true) }
        launchIO(viewModelScope) {
            // Mirrors like: if the review is already DISLIKE it sends 0, and any other status
            // sends -1.
            changeLikeStatus(
                if (likeProcessStatus.value.likeStatus == LikeStatus.DISLIKE) {
                    LikeStatusChange(reviewId, 0)
                } else LikeStatusChange(reviewId, -1)
            )
        }
    }

    /**
     * Any value other than 1 or -1, including the default 0, maps to EMPTY, so 2 also gives EMPTY.
     */
    fun updateLikeStatus(likeValue: Int = 0) {
        val updateLikeStatus = when (likeValue) {
            -1 -> LikeStatus.DISLIKE
            1 -> LikeStatus.LIKE
            else -> LikeStatus.EMPTY
        }
        _likeProcessStatus.update {
            it.copy(false, likeStatus = updateLikeStatus)
        }
    }

    fun update(instance: SummaryReviewDTO) {
        updateLikeStatus(instance.like)

        // Null text and username become empty strings and a null score becomes 0. createdAt is
        // multiplied by 1000, so 5 becomes 5000.
        _state.update { it.copy(
            text = instance.text ?: "",
            likeCount = instance.likeCount,
            dislikeCount = instance.dislikeCount,
            author = instance.username ?: "",
            createdAt = instance.createdAt * 1000,
            rating = instance.score ?: 0,
            avatar = instance.userPhoto.getImageUrlByType()
        ) }
    }
}
