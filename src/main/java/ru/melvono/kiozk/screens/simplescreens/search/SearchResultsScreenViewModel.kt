/*
 * Builds and caches three paged result lists for one search query, covering issues, articles and
 * podcasts. It merges the totals those lists report into one observable counts flow. The query
 * from the navigation args feeds both the search box and each list's filter. Lists are created on
 * first request by page index and kept in a map keyed by kind and query. Each list is started with
 * a single loadNext when it is created.
 */
package ru.melvono.kiozk.screens.simplescreens.search

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.search.SearchBoxViewModel
import ru.melvono.kiozk.views.content.search.SearchListContentType
import ru.melvono.kiozk.views.content.search.SearchListState

class SearchResultsScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any> = emptyMap()
) : NavigationViewModel(args, connectionHolder) {

    /**
     * Empty when no "q" comes (a /search link: ApplicationRouter passes no query on).
     */
    private val query = args["q"] as String? ?: ""

    /**
     * Each list's totalCount callback changes only its own field through update. Reports from
     * different lists therefore keep each other's values.
     */
    private val _counts = MutableStateFlow(SearchCounts())
    val counts: StateFlow<SearchCounts> = _counts.asStateFlow()

    val searchBoxViewModel = SearchBoxViewModel(query)

    /**
     * Tags look like SearchIssues_cats for the query "cats". Because query is fixed for the
     * instance, the map holds at most one entry per kind.
     */
    private val listViewModels = hashMapOf<String, ListViewModel>()

    /**
     * Requesting all three pages here starts every list's first load, so all three counts begin
     * filling in before any page is asked for elsewhere.
     */
    init {
        getViewModelForPage(0)
        getViewModelForPage(1)
        getViewModelForPage(2)
    }

    /**
     * Index 0 gives issues, 1 articles and 2 podcasts; any other index returns null. Repeat calls
     * return the cached instance without loading again.
     */
    fun getViewModelForPage(index: Int): ListViewModel? {
        return when(index) {
            0 -> {
                val tag = "SearchIssues_$query"
                listViewModels.getOrPut(tag) {
                    val vm = ViewsModule.createListViewModel(
                        listId = "SearchIssues_$query",
                        baseState = IssueListState(),
                        viewModifier = IssueListModifier(
                            query = query,
                            sort = "-date"
                        ),
                        contentType = ContentType.ISSUE,
                        loadFromCreation = false,
                        totalCount =  { count -> _counts.update { state -> state.copy(issueCount = count)}}
                    )
                    // This runs only inside getOrPut, so each list loads its first page once, at
                    // creation, not on later lookups.
                    vm.loadNext()
                    vm
                }
            }
            1 -> {
                val tag = "SearchArticles_$query"
                listViewModels.getOrPut(tag) {
                    // Articles and podcasts share SearchListModifier and ContentType.SEARCH. They
                    // differ only in the SearchListContentType of the base state and the count
                    // field they update.
                    ViewsModule.createListViewModel(
                        listId = "SearchArticles_$query",
                        baseState = SearchListState(
                            contentType = SearchListContentType.ARTICLE
                        ),
                        viewModifier = SearchListModifier(
                            query = query
                        ),
                        contentType = ContentType.SEARCH,
                        loadFromCreation = false,
                        totalCount = { count -> _counts.update { state -> state.copy(articleCount = count)}}
                    ).apply { loadNext() }
                }
            }
            2 -> {
                val tag = "SearchPodcasts_$query"
                listViewModels.getOrPut(tag) {
                    // Follows the article branch exactly, but with PODCAST content, and it writes
                    // podcastCount.
                    ViewsModule.createListViewModel(
                        listId = "SearchPodcasts_$query",
                        baseState = SearchListState(
                            contentType = SearchListContentType.PODCAST
                        ),
                        viewModifier = SearchListModifier(
                            query = query
                        ),
                        contentType = ContentType.SEARCH,
                        loadFromCreation = false,
                        totalCount = { count -> _counts.update { state -> state.copy(podcastCount = count)}}
                    ).apply { loadNext() }
                }
            }
            else -> null
        }
    }
}
