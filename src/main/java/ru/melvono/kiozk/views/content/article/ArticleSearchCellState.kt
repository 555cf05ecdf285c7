/*
 * Holds an article's ids with its optional title and content.
 */
package ru.melvono.kiozk.views.content.article

data class ArticleSearchCellState(
    val id: Int = 0,
    val issueId: Int? = null,
    val content: String?,
    val title: String?,
)
