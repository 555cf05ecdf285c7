/*
 * Immutable data class holding the display values for one article cell; every field defaults to 0
 * or null, so a cell can be built from partial data.
 */
package ru.melvono.kiozk.views.content.article

data class ArticleCellState(
    val id: Int = 0,
    val image: String? = null,
    val subImage: String? = null,
    val issueId: Int? = null,
    val time: Int? = null,
    val magazine: String? = null,
    val title: String? = null,
    val spannableTitle: String? = null,
    val spannableDescription: String? = null,
    val category: String? = null

)
