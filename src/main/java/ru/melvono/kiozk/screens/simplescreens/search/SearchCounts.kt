/*
 * Holds search result totals for each content kind, each null until a count is set.
 */
package ru.melvono.kiozk.screens.simplescreens.search

data class SearchCounts(
    val issueCount: Int? = null,
    val articleCount: Int?= null,
    val podcastCount: Int? = null
)
