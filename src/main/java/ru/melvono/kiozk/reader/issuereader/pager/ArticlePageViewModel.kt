/*
 * Loads one article's full content in the background as soon as it is created and publishes it
 * through state. It also keeps a vertical offset for a recommended-articles area, clamped between
 * minus pxLimit and zero. A flag, read from the network status when asked, says whether that area
 * may show. A list view model for articles recommended for this article is built at construction,
 * and scroll states are cached by string key.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.foundation.gestures.ScrollableState
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.launchIO

class ArticlePageViewModel(
    val articleId: Int,
    val issueId: Int?
) : SafeClickViewModel(), ScrollHolderViewModel<ScrollableState> {
    val uuid: String = UUID.randomUUID().toString()

    private var scrollValue = 0

    private val articleRepository: ArticleRepository = ConnectorModule.articleRepository

    /**
     * Starts with only the ids; content is filled in later by loadArticle.
     */
    private val _state = MutableStateFlow(ArticlePageState(articleId, issueId))
    val state: StateFlow<ArticlePageState> = _state.asStateFlow()

    /**
     * Must stay declared above the padding flow, whose starting value of -300 is read from it
     * during construction.
     */
    var pxLimit = 300

    private val _recommendedArticlesCanBeShown = MutableStateFlow(false)
    val recommendedArticlesCanBeShown = _recommendedArticlesCanBeShown.asStateFlow()
    private val _recommendedArticlesPadding = MutableStateFlow(-pxLimit)
    val recommendedArticlesPadding = _recommendedArticlesPadding.asStateFlow()

    init {
        loadArticle(articleId)
    }

    /**
     * Changing the limit also resets the padding to fully hidden, so 200 gives -200.
     */
    fun setBottomPxLimit(it: Int) {
        pxLimit = it
        _recommendedArticlesPadding.update { -it }
    }

    fun updateRecommendedArticlesPadding(it: Int) {
        // Clamps the input into [-pxLimit, 0] and ignores the old value; with pxLimit 300, -450
        // becomes -300, 20 becomes 0 and -120 stays.
        _recommendedArticlesPadding.update { v -> it.coerceAtLeast(-pxLimit).coerceAtMost(0) }
    }

    fun recommendedArticlesCanBeShown() {
        // Reads the connection status only at call time, so the flow does not follow later network
        // changes.
        _recommendedArticlesCanBeShown.update { ConnectorModule.networkStatusListener.isConnected() }
    }

    var recommendedArticlesViewModel: ListViewModel = ViewsModule.createListViewModel(
        listId = "RecommendedArticles",
        baseState = ArticleListState(),
        viewModifier = ArticleListModifier(
            recommendForIssueArticleId = articleId.toString()
        ),
        contentType = ContentType.ARTICLE
    )

    fun getScrollValue(): Int = scrollValue

    fun setScrollValue(value: Int) {
        scrollValue = value
    }

    private fun loadArticle(articleId: Int) {
        _state.update { it.copy(articleId = articleId) }
        // The full article is asked for, as it holds the content; a null result leaves content
        // unset, and article is not filled here.
        viewModelScope.launchIO {
            articleRepository.getById(
                ArticleUID(articleId, issueId),
                full = true
            )?.also { article ->
                _state.update { it.copy(content = article.content) }
            }
        }
    }

    private val scrollStates = HashMap<String, ScrollableState>()

    /**
     * The factory runs only when the key has no entry, and its result is then kept for the
     * lifetime of this view model.
     */
    override fun getOrPutScrollState(
        key: String,
        state: () -> ScrollableState
    ): ScrollableState =
        scrollStates[key] ?: state().also {
            scrollStates[key] = it
        }

    override fun getScrollState(key: String): ScrollableState? = scrollStates[key]

    override fun putScrollState(key: String, scrollState: ScrollableState) {
        scrollStates[key] = scrollState
    }
}
