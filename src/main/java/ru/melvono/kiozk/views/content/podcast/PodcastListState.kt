/*
 * Podcast list state that adds a header flag and Int items to ListState.
 */
package ru.melvono.kiozk.views.content.podcast

import ru.melvono.kiozk.views.content.ListState

/**
 * Defaults give page count 1, not loading, no header and empty data.
 */
data class PodcastListState(
    override val loading: Boolean = false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val hasHeader: Boolean = false,
    val data: List<Int> = ArrayList<Int>()
) : ListState()
