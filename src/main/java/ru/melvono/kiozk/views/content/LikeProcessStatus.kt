/*
 * Data pairing a like-request-in-progress flag with the current like status.
 */
package ru.melvono.kiozk.views.content

data class LikeProcessStatus(
    val progress: Boolean = false,
    val likeStatus: LikeStatus = LikeStatus.EMPTY
)
