/*
 * Keeps a paged article list in a state flow that the UI reads through state. loadArticles fetches
 * one page per call, appends it and advances pageCount, while repository callbacks store the next
 * pagination key and the end-of-list flag in private fields. setArticles replaces the list and
 * marks it complete, and addArticle and removeArticle edit it locally. Each loaded article is
 * pushed into its ArticleCellViewModel and reported through baseContentLoaded. reload restores the
 * base state and clears pagination before fetching again.
 */
package ru.melvono.kiozk.views.content.article

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.utils.checkConnectionOrCacheAndInvoke
import ru.melvono.kiozk.views.content.ListViewModel

class ArticleListViewModel(
    listId: String,
    baseState: ArticleListState,
    private val viewModifier: ArticleListModifier,
    override val contentLoaded: (Any) -> Unit,
    loadFromCreation: Boolean = true,
    private val clickListener: (String) -> Unit
) : ListViewModel(listId, baseState, viewModifier, contentLoaded) {
    private val baseState: ArticleListState = baseState

    /**
     * Key handed back to the repository for the next page; null means start from the beginning,
     * and reload clears it.
     */
    private var paginationKey: String? = null
    /**
     * Set by the repository's end-of-list callback and checked with the state flag, so no further
     * pages are requested after the end.
     */
    private var reachMax: Boolean = false
    private val articleRepository: ArticleRepository = ConnectorModule.articleRepository
    private val _state: MutableStateFlow<ArticleListState> =
        MutableStateFlow(baseState.copy(hasCategory = viewModifier.showCategoryBadge))
    val state: StateFlow<ArticleListState> = _state.asStateFlow()

    fun checkIfLoadedAndClick(
        articleId: Int,
        issueId: Int?,
        magazineName: String,
        onClick: (Int, Int?, String) -> Unit
    ) {
        scope.launch {
            checkConnectionOrCacheAndInvoke({
                articleRepository.hasInDb(ArticleUID(articleId, issueId))
            }) {
                onClick(articleId, issueId, magazineName)
            }
        }
    }

    fun setArticles(response: List<ArticleDTO>) {
        scope.launch {
            _state.update {
                response.forEach {
                    ArticleCellViewModel.get(ArticleUID(it.id, it.issueId)).update(it)
                }
                baseContentLoaded(response)
                it.copy(
                    loading = false,
                    reachMax = true,
                    pageCount = it.pageCount + 1,
                    data = ArrayList(response)
                )
            }
        }
    }

    fun addArticle(articleId: Int, issueId: Int?) {
        val list = ArrayList(state.value.data)
        // The prepended entry carries only the two ids; its other fields keep their ArticleDTO
        // defaults.
        list.add(0, ArticleDTO(id = articleId, issueId = issueId))
        _state.update {
            it.copy(data = list)
        }
    }

    fun removeArticle(articleId: Int, issueId: Int?) {
        val list = ArrayList(state.value.data)
        list.removeAll { it.id == articleId && it.issueId == issueId }
        _state.update {
            it.copy(data = list)
        }
    }

    fun loadArticles() {
        if (!ConnectorModule.networkStatusListener.isConnected()) return
        // The loading flag blocks overlapping requests: it is set before the coroutine starts and
        // cleared only once the page is merged.
        if (!state.value.loading && !state.value.reachMax && !reachMax) {
            _state.update {
                it.copy(loading = true)
            }
            scope.launch {
                val list = articleRepository.getList(
                    viewModifier,
                    viewModifier.perPage,
                    _state.value.pageCount,
                    paginationKey,
                    { reachMax = true },
                    { paginationKey = it }
                ) ?: emptyList()
                _state.update {
                    baseContentLoaded(list)
                    list.forEach {
                        ArticleCellViewModel.get(ArticleUID(it.id, it.issueId)).update(it)
                    }
                    it.copy(
                        loading = false,
                        reachMax = reachMax,
                        pageCount = it.pageCount + 1,
                        data = ArrayList(it.data).apply { addAll(list) },
                    )
                }
            }
        }
    }

    override fun hasData() = state.value.data.isNotEmpty()

    override fun loadNext() {
        loadArticles()
    }

    override fun reload() {
        _state.update {
            // hasCategory is reapplied from the modifier's showCategoryBadge, matching the initial state.
            this.baseState.copy(hasCategory = viewModifier.showCategoryBadge)
        }
        // Both must be cleared before loadNext, otherwise the guard would still see the old
        // end-of-list flag and skip the fetch.
        reachMax = false
        paginationKey = null
        loadNext()
    }

    /**
     * Placed after _state so the flow exists when loadNext reads it; initializers run in
     * declaration order.
     */
    init {
        if (loadFromCreation)
            loadNext()
    }

    override fun destroy() {

    }
}
