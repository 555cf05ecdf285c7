/*
 * Holds the display values for one summary review cell, each defaulting to empty or zero.
 */
package ru.melvono.kiozk.views.content.podcast

data class SummaryReviewCellState(
    val text: String = "",
    val likeCount: Int = 0,
    val dislikeCount: Int = 0,
    val author: String = "",
    val createdAt: Long = 0,
    val rating:Int = 0,
    val avatar: String = ""
)
