package ru.melvono.kiozk.views.content.search

import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.views.content.ListState

/**
 * A list starts on page 1, not loading and empty, and contentType must always be supplied.
 */
data class SearchListState(
    override val loading: Boolean =false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val contentType: SearchListContentType,
    val data: List<SearchItemDTO> = ArrayList()
): ListState()
