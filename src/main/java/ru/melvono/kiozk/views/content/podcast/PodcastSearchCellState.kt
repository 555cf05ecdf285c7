/*
 * Search-cell data holding an id that defaults to 0, plus nullable content and title.
 */
package ru.melvono.kiozk.views.content.podcast

data class PodcastSearchCellState(
    val id: Int = 0,
    val content: String?,
    val title: String?,
)
