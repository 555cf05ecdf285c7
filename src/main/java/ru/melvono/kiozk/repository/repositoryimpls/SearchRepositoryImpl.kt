/*
 * Runs search queries through Call and maps backend results to DTOs. Autocomplete calls
 * reachMaxCount before every request. The article and podcast searches differ only in their type
 * filter, default to page 1 with 8 items per page, and report pagination to the caller through
 * callbacks fed from response headers.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import ru.melvono.kiozk.modulesconnector.dto.AutoCompleteSearchResultDTO
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.modulesconnector.interfaces.SearchRepository
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.repository.backendmodels.AutoCompleteSearchResult
import ru.melvono.kiozk.repository.backendmodels.SearchItem
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object SearchRepositoryImpl: SearchRepository {

    override suspend fun getSearchPreCompleteValues(query: String, reachMaxCount: () -> Unit): List<AutoCompleteSearchResultDTO> {
        // Fires before the request, so every autocomplete query tells the caller the end of the
        // list is reached.
        reachMaxCount()
        return Call(ContentRequest.AutoCompleteSearchRequest(query)).enqueue<List<AutoCompleteSearchResult>>()?.result?.map { it.convertToDTO() } ?: emptyList()
    }

    override suspend fun getSearchArticles(modifier: SearchListModifier, perPage: Int?, page: Int?, reachMaxCount: () -> Unit, totalCount: (count: Int) -> Unit): List<SearchItemDTO> {
        // copy builds a new modifier with fixed highlight tags around matches and a type filter
        // for articles, leaving the caller's modifier unchanged.
        val resArr = Call(ContentRequest.SearchRequest(modifier.copy(preTag = "\u0488", postTag = "\u0489", type = "issueArticle,article"),perPage?:8, page?:1)).enqueue<List<SearchItem>>()

        resArr?.let {
            // Headers are read only when a response arrives. A missing total-count header skips
            // totalCount, and a non-numeric one reports 0. With page null, the page-count check
            // compares against "1", so a one-page result calls reachMaxCount.
            it.headers["X-Pagination-Total-Count"]?.let { c ->
                totalCount(c.toIntOrNull()?:0)
            }
            // The requested page is the last one
            if (it.headers["X-Pagination-Page-Count"] == (page?:1).toString()) reachMaxCount()
            return it.result.map {  it.convertToDTO() }
        } ?: return emptyList()
    }

    override suspend fun getSearchPodcasts(modifier: SearchListModifier, perPage: Int?, page: Int?, reachMaxCount: () -> Unit, totalCount: (count: Int) -> Unit): List<SearchItemDTO> {
        // Same flow as getSearchArticles, except the type filter selects audio episodes.
        val resArr = Call(ContentRequest.SearchRequest(modifier.copy(preTag = "\u0488", postTag = "\u0489", type = "audioEpisode"),perPage?:8, page?:1)).enqueue<List<SearchItem>>()

        resArr?.let {
            it.headers["X-Pagination-Total-Count"]?.let { c ->
                totalCount(c.toIntOrNull()?:0)
            }
            // The requested page is the last one
            if (it.headers["X-Pagination-Page-Count"] == (page?:1).toString()) reachMaxCount()
            return it.result.map {  it.convertToDTO() }
        } ?: return emptyList()
    }

}
