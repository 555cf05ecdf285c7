/*
 * Paging state for a cycle list; data holds only cycle ids, whose details live in
 * CycleCellViewModel.
 */
package ru.melvono.kiozk.views.content.cycle

import ru.melvono.kiozk.views.content.ListState

data class CycleListState(
    override val loading: Boolean = false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val maxCount: Int? = null,
    val data: MutableList<Int> = mutableListOf(),
): ListState()
