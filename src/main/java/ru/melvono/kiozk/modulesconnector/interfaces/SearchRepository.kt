/*
 * Paged search over podcasts and articles, plus autocomplete; results come back as lists, while
 * max-reached and total-count signals reach the caller through callbacks.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.AutoCompleteSearchResultDTO
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier

interface SearchRepository {

    /**
     * perPage and page are nullable; totalCount receives an Int, and reachMaxCount takes no
     * argument.
     */
    suspend fun getSearchPodcasts(
        modifier: SearchListModifier,
        perPage: Int?,
        page: Int?,
        reachMaxCount: () -> Unit,
        totalCount: (Int) -> Unit
    ): List<SearchItemDTO>

    suspend fun getSearchArticles(
        modifier: SearchListModifier,
        perPage: Int?,
        page: Int?,
        reachMaxCount: () -> Unit,
        totalCount: (Int) -> Unit
    ): List<SearchItemDTO>

    suspend fun getSearchPreCompleteValues(
        query: String,
        reachMaxCount: () -> Unit = {}
    ): List<AutoCompleteSearchResultDTO>

    companion object {
        // Companion constants are read as SearchRepository.StartBracket and EndBracket without an
        // instance.
        const val StartBracket = "\u0488"
        const val EndBracket = "\u0489"
    }
}
