/*
 * Keeps the issues screen's category data in sync with the config repository and hands out issue
 * list view models for each tab. The init block collects config updates and rebuilds the screen
 * data from the repository's magazine categories each time. Tab index 0 means the unfiltered issue
 * list, and index n means the category at position n-1. Both getCategoryId and getIssues follow
 * this rule. List view models are created on first request, cached by list id, and reused
 * afterwards.
 */
package ru.melvono.kiozk.screens.simplescreens.issuelist

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState

/**
 * Вьюмодель экрана выпусков
 */
class IssuesScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Вьюмодели списков выпусков категориий и экрана "Все выпуски"
     */
    private val issuesViewModels = HashMap<String, ListViewModel>()

    /**
     * Данные для экрана
     */
    private val _issuesScreenData = MutableStateFlow(IssuesScreenData())
    /**
     * Read-only view for the UI; only the init block writes to the mutable flow.
     */
    val issuesScreenData = _issuesScreenData.asStateFlow()

    init {
        launchIO(viewModelScope) {
            ConnectorModule.configRepository
                .getUpdated()
                .collectLatest {
                    // Because of collectLatest, a newer config update cancels this block if it is
                    // still running. The categories are copied into a new ArrayList.
                    val apiCategories = ArrayList(ConnectorModule.configRepository.getMagazineCategories())
                    // Headers line up with categories by index; a category with a null name gets
                    // an empty header.
                    val newCategoriesHeaders = apiCategories.map { it.name ?: "" }
                    // The previous value is ignored and the whole state is replaced.
                    _issuesScreenData.update { data ->
                        IssuesScreenData(
                            categoriesHeaders = newCategoriesHeaders,
                            categories = apiCategories,
                        )
                    }
                }
        }
    }

    fun getCategoryId(index: Int): Int? {
        // The index is shifted by one because tab 0 is the all-issues list. For example, index 0
        // gives getOrNull(-1), which is null, and index 1 gives the first category's id.
        return issuesScreenData.value.categories.getOrNull(index - 1)?.id
    }

    /**
     * Если index = 0, то вернёт вьюмодель списка всех выпусков,
     * иначе index это позиция категории в списке доступных, начиная с 1
     */
    fun getIssues(index: Int): ListViewModel {
        if (index == 0) {
            var issuesViewModel = issuesViewModels["Issues_All"]
            if (issuesViewModel == null) {
                issuesViewModel = ViewsModule.createListViewModel(
                    listId = "Issues_All",
                    baseState = IssueListState(),
                    viewModifier = IssueListModifier(
                        sort = "-date",
                        expand = IssueListModifier.BASE_EXPAND,
                    ),
                    contentType = ContentType.ISSUE,
                )
                issuesViewModels["Issues_All"] = issuesViewModel
            }
            return issuesViewModel
        }

        // Unlike getCategoryId, this indexes directly, so an index past the end throws. For
        // example, index 2 with category id 7 gives "Issues_7".
        val apiId = issuesScreenData.value.categories[index - 1].id
        val listId = "Issues_$apiId"

        var issuesViewModel = issuesViewModels[listId]
        if (issuesViewModel == null) {
            issuesViewModel = ViewsModule.createListViewModel(
                listId = listId,
                baseState = IssueListState(),
                viewModifier = IssueListModifier(
                    sort = "-date",
                    categoryId = apiId.toString(),
                    expand = IssueListModifier.BASE_EXPAND,
                ),
                contentType = ContentType.ISSUE,
            )
            // Caching means later calls for the same category return the same view model and its
            // list state.
            issuesViewModels[listId] = issuesViewModel
        }

        return issuesViewModel
    }
}
