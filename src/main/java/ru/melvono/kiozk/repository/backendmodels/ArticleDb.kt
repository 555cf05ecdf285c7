package ru.melvono.kiozk.repository.backendmodels

/**
 * Stored article row; json holds the whole serialized article, while the other fields are kept as
 * separate columns.
 */
data class ArticleDb(
    val uniqueId: String = "",
    val id: Int = 0,
    val isRss: Boolean = false,
    val json: String = "",
    val inFavorite: Boolean = false,
    val issueId: Int? = null,
    val withIssue: Boolean = false,
    val single: Boolean = false,
    val isReaded: Boolean = false,
    val likeValue: Int = 0,
    val createdAt: Long = 0,
)
