package ru.melvono.kiozk.repository.backendmodels

/**
 * inFavorite and isFollowed columns override the same fields decoded from json.
 */
data class IssueDb(
    val id: Int = 0,
    val json: String = "",
    val inFavorite: Boolean = false,
    val single: Boolean = false,
    val isFollowed: Boolean = false,
    val createdAt: Long = 0
)
