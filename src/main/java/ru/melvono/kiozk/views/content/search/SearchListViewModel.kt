/*
 * Loads search results page by page into a StateFlow, as either articles or podcasts. Building the
 * object requests the first page. loadNext and search start a request on the inherited scope only
 * when the device is online, nothing is loading and the last page has not been reached.
 * getSearchResults waits for the repository, then in one state update notifies the base class,
 * builds cell view models and appends the page. reload cancels the running request, restores the
 * initial state and fetches again.
 */
package ru.melvono.kiozk.views.content.search

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.SearchItemDTO
import ru.melvono.kiozk.modulesconnector.interfaces.SearchRepository
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleSearchCellViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastSearchCellViewModel

class SearchListViewModel(
    listId: String,
    private val baseState: SearchListState,
    private val viewModifier: SearchListModifier,
    override val contentLoaded: (Any) -> Unit = {},
    private val totalCount: (Int) -> Unit = { },
    private val clickListener: (String) -> Unit
) : ListViewModel(listId, baseState, viewModifier, contentLoaded, totalCount) {
    private val searchRepository: SearchRepository =
        ConnectorModule.searchRepository

    private val _state: MutableStateFlow<SearchListState> =
        MutableStateFlow(baseState)
    val state: StateFlow<SearchListState> = _state.asStateFlow()

    // Set by the repository once the last page has been delivered
    private var reachMax: Boolean = false

    // The page request currently running, if any
    private var searchJob: Job? = null

    init {
        loadNext()
    }

    // Empty unless the content type is PODCAST; items with a null id are dropped, so this can be
    // shorter than data.
    val podcastIds: List<Int>
        get() = if (state.value.contentType == SearchListContentType.PODCAST) state.value.data.mapNotNull { it.id } else listOf()

    fun search() {
        // Returning while offline leaves the state untouched, so loading is never set without a
        // request to clear it.
        if (!ConnectorModule.networkStatusListener.isConnected()) return

        // Both flags are checked: the field is set by reachMaxCount while a request runs and
        // only reaches the state when that page is applied.
        if (!state.value.loading && !state.value.reachMax && !reachMax) {

            _state.update {
                it.copy(loading = true)
            }

            // Read once before launching, so both the branch chosen and the repository called
            // match the state at call time.
            val contentType: SearchListContentType = _state.value.contentType

            // Kept so reload can cancel it. The request is sent with the current pageCount, which
            // is increased only once the page arrives.
            searchJob = scope.launch {
                when (contentType) {

                    SearchListContentType.ARTICLE -> getSearchResults(
                        response = {
                            searchRepository.getSearchArticles(
                                modifier = viewModifier,
                                perPage = viewModifier.perPage,
                                page = _state.value.pageCount,
                                reachMaxCount = { reachMax = true },
                                totalCount = totalCount,
                            )
                        },
                        updateViewModels = { response ->
                            response.forEach {
                                ArticleSearchCellViewModel.getBySearchItem(it)
                            }
                        }
                    )

                    SearchListContentType.PODCAST -> getSearchResults(
                        response = {
                            searchRepository.getSearchPodcasts(
                                modifier = viewModifier,
                                perPage = viewModifier.perPage,
                                page = _state.value.pageCount,
                                reachMaxCount = { reachMax = true },
                                totalCount = totalCount,
                            )
                        },
                        updateViewModels = { response ->
                            response.forEach {
                                PodcastSearchCellViewModel.getBySearchItem(it)
                            }
                        }
                    )
                    else -> Unit
                }
            }
        }
    }

    // Wraps the repository call so articles and podcasts share one path for applying a page. Only
    // updateViewModels differs between them.
    private suspend fun getSearchResults(
        response: suspend () -> List<SearchItemDTO>,
        updateViewModels: (List<SearchItemDTO>) -> Unit
    ) {
        val response = response.invoke()

        _state.update {

            // baseContentLoaded and updateViewModels run inside the update lambda.
            // MutableStateFlow.update can run that lambda more than once if the state changes at
            // the same moment.
            baseContentLoaded(response)

            updateViewModels(response)
            // The page is appended to the existing list, for example 20 items plus a page of 10
            // gives 30. pageCount goes up by one. reachMax takes the field's value here, so after
            // the repository reports the last page, search starts no more requests.
            it.copy(
                loading = false,
                reachMax = reachMax,
                pageCount = it.pageCount + 1,
                data = it.data.toMutableList().apply {
                    addAll(response)
                }
            )
        }
    }

    override fun hasData(): Boolean {
        // Counts only items already applied, so it is false while the first page is loading.
        return state.value.data.isNotEmpty()
    }

    override fun loadNext() {
        search()
    }

    override fun reload() {
        // A page request still running belongs to the old list and must not be applied.
        searchJob?.cancel()
        _state.update { baseState }
        // Cleared after the state is reset, so that the loadNext call below can pass the reachMax
        // check in search.
        reachMax = false
        loadNext()
    }

    override fun destroy() {}
}
