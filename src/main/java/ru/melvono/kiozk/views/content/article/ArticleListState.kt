/*
 * Paging state for an article list: it extends ListState with a category flag and the loaded
 * ArticleDTO items.
 */
package ru.melvono.kiozk.views.content.article

import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.views.content.ListState

data class ArticleListState(
    override val loading: Boolean = false,
    override val reachMax: Boolean = false,
    override val pageCount: Int = 1,
    val hasCategory: Boolean = true,
    val data: MutableList<ArticleDTO> = mutableListOf()
) : ListState()
