/*
 * Keeps the paged list of issues for one list view as a StateFlow. It loads pages from the issue
 * repository and lets callers replace, prepend or remove issues. Every change to _state goes
 * through a compareAndSet retry loop, so concurrent coroutine updates are not lost. loadNext pages
 * forward. reload resets the page count and both end flags, then loads page one and drops the old
 * items. Loaded issues are also passed to baseContentLoaded and to the IssueCellViewModel for each
 * id.
 */
package ru.melvono.kiozk.views.content.issue

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionOrCacheAndInvoke
import ru.melvono.kiozk.views.content.ListViewModel

class IssueListViewModel(
    listId: String,
    private val baseState: IssueListState,
    private val viewModifier: IssueListModifier,
    override val contentLoaded: (data: Any) -> Unit = {},
    private val totalCount: (totalCount: Int) -> Unit = {},
    private val clickListener: (id: String) -> Unit
) : ListViewModel(
    listId = listId,
    baseState = baseState,
    viewModifier = viewModifier,
    contentLoaded = contentLoaded,
    totalCount = totalCount
) {
    // Taken once from ConnectorModule when the view model is built; all page loads and cache
    // checks go through it.
    val issueRepository: IssueRepository = ConnectorModule.issueRepository

    private val _state = MutableStateFlow(baseState)
    val state: StateFlow<IssueListState> = _state.asStateFlow()

    // Set by the repository's reachMaxCount callback during getList, copied into the state when
    // the page lands, and cleared by reload.
    private var reachMax = false

    fun checkIfLoadedAndClick(
        issueId: Int,
        onClick: (id: Int) -> Unit
    ) {
        // Runs on scope, so onClick fires asynchronously; the cache lambda asks the repository
        // whether this issue is stored in the database.
        scope.launch {
            checkConnectionOrCacheAndInvoke(
                cache = { issueRepository.hasInDbSingle(issueId) },
                action = { onClick(issueId) }
            )
        }
    }

    // Judged only from the items in the current state.
    override fun hasData() = state.value.data.isNotEmpty()

    fun setIssues(response: List<IssueDTO>) {
        // Replaces the list with the given issues and marks the end as reached
        scope.launch {
            // pageCount still advances by one, so 3 becomes 4, even though the list is replaced
            // rather than appended.
            var oldState: IssueListState
            do {
                oldState = _state.value
                for (item in response) {
                    // Refreshes the IssueCellViewModel returned for each id with the new item
                    // data.
                    IssueCellViewModel.get(item.id).update(item)
                }
                baseContentLoaded(response)
            } while (
                !_state.compareAndSet(
                    oldState,
                    oldState.copy(
                        loading = false,
                        reachMax = true,
                        pageCount = oldState.pageCount + 1,
                        type = oldState.type,
                        data = arrayListOf(*response.toTypedArray())
                    )
                )
            )
        }
    }

    fun loadIssues(reload: Boolean = false) {
        // Offline calls return before loading is set, so a later call can try again.
        if (!ConnectorModule.networkStatusListener.isConnected())
            return

        // Two end flags: the state's, and the private one set by reachMaxCount. Either one stops
        // paging, as does a load already in flight.
        if (state.value.loading || state.value.reachMax || reachMax)
            return

        // Loading is marked before the coroutine starts, so a second loadNext in the meantime sees
        // it and returns.
        do {
            val oldState = _state.value
        } while (!_state.compareAndSet(oldState, oldState.copy(loading = true)))

        scope.launch {
            // Requests the current pageCount. A null result counts as an empty page, which still
            // clears loading and advances pageCount.
            val issues = issueRepository.getList(
                modifier = viewModifier,
                perPage = viewModifier.perPage,
                page = state.value.pageCount,
                reachMaxCount = {
                    reachMax = true
                },
                totalCount = totalCount
            ) ?: emptyList()
            var oldState: IssueListState
            do {
                oldState = _state.value

                baseContentLoaded(issues)

                for (item in issues) {
                    IssueCellViewModel.get(item.id).update(item)
                }

                // With pageCount 2 and 20 items held, a page of 10 gives pageCount 3 and 30 items.
                // With reload, the old 20 are dropped, leaving 10.
                val newState = oldState.copy(
                    loading = false,
                    reachMax = reachMax,
                    pageCount = oldState.pageCount + 1,
                    type = oldState.type,
                    data = arrayListOf(*(oldState.data as List<IssueDTO>)
                        .run {
                            if (reload)
                                listOf()
                            else
                                this
                        }.toTypedArray()).apply {
                        addAll(issues)
                    }
                )
            } while (
                !_state.compareAndSet(
                    oldState,
                    newState
                )
            )
        }
    }

    fun addIssue(id: Int) {
        do {
            val oldState = _state.value
            val newData = ArrayList(oldState.data)
            newData.add(0, IssueDTO(id = id))
            // The stub IssueDTO with only the id goes first; toSet keeps the first of any equal
            // items, in list order.
            val newState = oldState.copy(
                data = arrayListOf(*newData.toSet().toTypedArray())
            )
        } while (!_state.compareAndSet(oldState, newState))
    }

    fun removeIssue(id: Int) {
        do {
            val oldState = _state.value
            val newData = ArrayList(oldState.data)
            // Drops every item with this id; if none match, the state is rewritten with the same
            // items.
            newData.removeAll {
                it.id == id
            }
            val newState = oldState.copy(
                data = arrayListOf(*newData.toSet().toTypedArray())
            )
        } while (!_state.compareAndSet(oldState, newState))
    }

    override fun loadNext() {
        loadIssues()
    }

    override fun reload() {
        // Clears loading and both end flags and restarts at page 1; without this, loadIssues would
        // return early once the end was reached.
        do {
            val oldState = _state.value
        } while (
            !_state.compareAndSet(
                oldState, oldState.copy(loading = false, reachMax = false, pageCount = 1)
            )
        )
        reachMax = false
        loadIssues(true)
    }

    override fun destroy() { }
}
