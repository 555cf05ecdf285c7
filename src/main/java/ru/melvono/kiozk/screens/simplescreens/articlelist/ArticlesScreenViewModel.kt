/*
 * Drives a tabbed article screen where tab 0 lists recommended articles and each later tab lists
 * one main category. Category data is read from the config repository and republished through
 * articlesScreenData each time that repository signals an update. getArticles builds list view
 * models lazily and caches them by key, so repeated calls for a tab return the same instance. A
 * change in the user's selected interests reloads the recommended list once it exists.
 */
package ru.melvono.kiozk.screens.simplescreens.articlelist

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.launchIO

class ArticlesScreenViewModel(
    private val userRepository: UserRepository,
    private val connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * Keys are "Articles_Recommended" or "Articles_" plus a category id, and getOrPut creates each
     * entry at most once.
     */
    private val articlesViewModels: HashMap<String, ListViewModel> = hashMapOf()

    private var _articlesScreenData: MutableStateFlow<ArticlesScreenData> =
        MutableStateFlow(ArticlesScreenData())
    val articlesScreenData = _articlesScreenData.asStateFlow()

    private var _settingsVisibility = MutableStateFlow(true)
    val settingsVisibility = _settingsVisibility.asStateFlow()

    fun showHideSettings(show: Boolean) {
        _settingsVisibility.update { show }
    }

    /**
     * Positions are shifted by one because position 0 is the recommended tab. With categories [id
     * 5, id 9], index 2 reads element 1 and returns 9, while index 0 or an index past the end
     * returns null.
     */
    fun getCategoryId(index: Int): Int? {
        return articlesScreenData.value.categories.getOrNull(index - 1)?.id
    }

    // Position 0 is the recommended tab; the other positions map to main categories.
    fun getArticles(index: Int): ListViewModel {
        if (index == 0)
            return articlesViewModels.getOrPut("Articles_Recommended") {
                ViewsModule.createListViewModel(
                    "Articles_Recommended",
                    baseState = ArticleListState(),
                    viewModifier = ArticleListModifier(recommend = 1),
                    contentType = ContentType.ARTICLE
                )
            }

        val category = getCategoryId(index)

        // The key embeds the category id, so a category keeps its cached view model even when the
        // headers are rebuilt.
        return articlesViewModels.getOrPut("Articles_$category") {
            ViewsModule.createListViewModel(
                "Articles_$category",
                baseState = ArticleListState(),
                viewModifier = ArticleListModifier(categoryId = category.toString(), showCategoryBadge = false),
                contentType = ContentType.ARTICLE
            )
        }
    }


    init {
        viewModelScope.launchIO {
            userRepository.selectedUserInterests.collect {
                // The map is read on Dispatchers.Main rather than the IO thread, and reload is
                // skipped through the null result if the recommended tab was never opened.
                withContext(Dispatchers.Main) { articlesViewModels["Articles_Recommended"] }?.reload()
            }
        }

        viewModelScope.launchIO {
            // collectLatest cancels unfinished handling of an older signal when a newer one
            // arrives, and the full category list is re-read each time.
            ConnectorModule.configRepository.getUpdated().collectLatest {
                val categories = ArrayList(ConnectorModule.configRepository.getMainCategories())
                _articlesScreenData.update {
                    ArticlesScreenData(
                        categoriesHeaders = categories.map { it.name ?: "" },
                        categories = categories
                    )
                }
            }
        }
    }
}
