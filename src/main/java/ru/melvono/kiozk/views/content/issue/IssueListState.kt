/*
 * Issue list state extending ListState with an item type and the loaded items.
 */
package ru.melvono.kiozk.views.content.issue

import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.views.content.ListState

/**
 * copy() keeps the same MutableList instance unless a new data list is passed.
 */
data class IssueListState(
    override val loading: Boolean = false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val type: ListItemType? = ListItemType.COMMON,
    val data: MutableList<IssueDTO> = mutableListOf()
) : ListState()
