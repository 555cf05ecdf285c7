/*
 * Backs the fresh-issues screen with a list view model that loads issues of favourite magazines
 * sorted by "-date". After each load, the contentLoaded callback records whether the list was
 * empty in freshIssuesState. The screen reads that flow to choose between the placeholder and the
 * list. On creation, the view model also subscribes to follow-status changes from the issue
 * repository and reloads the list on every non-null event.
 */
package ru.melvono.kiozk.screens.simplescreens.newissues

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.launchIO

class FreshIssuesScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any?> = emptyMap(),
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Starts as (false, false), so the screen shows the list until the first load reports back.
     */
    private val _freshIssuesState = MutableStateFlow(FreshIssuesState())
    val freshIssuesState: StateFlow<FreshIssuesState> = _freshIssuesState.asStateFlow()

    /**
     * Requests issues of followed magazines ordered by "-date", with the base expand set.
     */
    val issuesViewModel: ListViewModel = ViewsModule.createListViewModel(
        listId = "SubscribedIssues",
        baseState = IssueListState(),
        viewModifier = IssueListModifier(
            magazineInFavorite = 1,
            sort = "-date",
            expand = IssueListModifier.BASE_EXPAND,
        ),
        contentLoaded = {
            val list = it as List<*>
            _freshIssuesState.update { FreshIssuesState(true, list.isNotEmpty()) }
        },
        contentType = ContentType.ISSUE
    )

    /**
     * This is declared above the init block, so it is already assigned when the collector below
     * starts.
     */
    private val issuesRepository: IssueRepository = ConnectorModule.issueRepository

    init {
        // Обновляем раздел при изменении статуса подписки
        viewModelScope.launchIO {
            // collectLatest drops the handling of an earlier event when a newer one arrives. Null
            // emissions are ignored.
            issuesRepository.followStatusChange().collectLatest {
                if (it != null) {
                    // A reload triggers contentLoaded again, which refreshes loaded and hasData.
                    issuesViewModel.reload()
                }
            }
        }

    }
}
