/*
 * Loads one article by id and optional issue id, and publishes it with reader settings and toolbar
 * position as state flows for a reader screen. The constructor, loadNewArticle and the
 * subscription-status collector all go through loadArticle, which cancels any earlier load job
 * before starting. scrollBy and a value animator both write the toolbar offset, and scrollBy
 * cancels a running animation before moving it. Callbacks such as openSubscription, scrollWebView
 * and finish are assigned from outside and invoked only when non-null. Scrollable states are
 * cached per string key.
 */
package ru.melvono.kiozk.reader.articlereader

import android.animation.Animator
import android.animation.ValueAnimator

import androidx.compose.foundation.gestures.ScrollableState
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.modulesconnector.viewmodels.ScrollHolderViewModel
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.main.ArticleReaderSettings
import ru.melvono.kiozk.reader.utils.WebViewUtils
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState

/**
 * openIssue calls openIssueReader with the current state's issue page, issue id and source name.
 */
class ArticlesReaderViewModel(
    val articleId: Int,
    val issueId: Int? = null,
    source: String = "",
    isDayMode: Boolean = true,
    fontSize: Int = 0,
    var openIssueReader: (issuePage: Int?, issueId: Int, source: String) -> Unit
) : SafeClickViewModel(), ScrollHolderViewModel<ScrollableState> {
    private val articleRepository = ConnectorModule.articleRepository
    /**
     * Toolbar offset in px, from -toolbarPxHeight (hidden) to 0 (fully shown).
     */
    private val _toolbarScrollValue: MutableStateFlow<Int> = MutableStateFlow(0)
    val toolbarScrollValue: StateFlow<Int> = _toolbarScrollValue.asStateFlow()
    private val statisticModule: ReaderStatisticModule<ArticleUID> =
        ConnectorModule.articleStatisticModule

    /**
     * Starts with only ids and source; partial and content stay unset until a load finishes.
     */
    private val _articlesReaderState =
        MutableStateFlow(
            MainArticlesReaderState(articleId = articleId, issueId = issueId, source = source)
        )
    val articlesReaderState: StateFlow<MainArticlesReaderState> =
        _articlesReaderState.asStateFlow()

    private val settingsRepository = ConnectorModule.settingsRepository

    /**
     * Seeded from the constructor arguments; each later change is also written to
     * settingsRepository in the background.
     */
    private val _articleReaderSettings = MutableStateFlow(ArticleReaderSettings(isDayMode, fontSize))
    val articleReaderSettings = _articleReaderSettings.asStateFlow()
    /**
     * Padding magnitude for recommended articles; setBottomPxLimit and every finished load set the
     * padding to its negative.
     */
    var pxLimit = 230
    private val _recommendedArticlesCanBeShown: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val recommendedArticlesCanBeShown = _recommendedArticlesCanBeShown.asStateFlow()

    /**
     * Read at construction, so the padding starts at -230 until setBottomPxLimit changes it.
     */
    private val _recommendedArticlesPadding: MutableStateFlow<Int> =
        MutableStateFlow(
            -pxLimit
        )
    val recommendedArticlesPadding = _recommendedArticlesPadding.asStateFlow()

    /**
     * Last subscription status other than 3, starting at 0.
     */
    private val _currentSubStatus = MutableStateFlow(0)
    val currentSubStatus = _currentSubStatus.asStateFlow()

    init {
        loadArticle(articleId, issueId)
        viewModelScope.launchIO {
            // collectLatest drops unfinished handling of an older status when a new one arrives.
            ConnectorModule.catalogSubscriptionStatus.collectLatest { status ->
                val currentState = articlesReaderState.value
                // Status 3 reloads a partially loaded article instead of updating the status
                if (status == 3) {
                    if (currentState.partial == true) {
                        loadArticle(currentState.articleId, currentState.issueId)
                    }
                } else _currentSubStatus.update { status }
            }
        }
    }

    /**
     * animateToolbar copies this into its distance when an animation starts, so a later change
     * affects only the next animation.
     */
    var toolbarPxHeight = 56
    var bottomPanelPxHeight = 170


    /**
     * Replaced by a new list view model after each load that returns content.
     */
    var recommendedArticlesViewModel: ListViewModel? = null

    var scrollWebView: (() -> Unit)? = null
    var scrollValue: Int = 0
    // The web view's scroll position in dp, applied once the page has loaded.
    val scrollPosition = MutableStateFlow(0)
    // True while the reader has neither content nor the partial flag yet.
    var articleVisible = false

    /**
     * Set by animatedToolbarScroll, scrollBy and the end of an animation; changeToolbarState
     * toggles from it.
     */
    private var toolbarIsOpened = true
    private val scrollStates = hashMapOf<String, ScrollableState>()
    var openSubscription: (() -> Unit)? = null

    internal fun openIssue() {
        openIssueReader.invoke(
            articlesReaderState.value.issuePage,
            articlesReaderState.value.issueId.nonNull(),
            articlesReaderState.value.source
        )
    }

    /**
     * A request equal to the current mode returns early, so the negated value always equals
     * dayMode; it is published at once and saved in the background.
     */
    fun changeDayMode(dayMode: Boolean) {
        if (dayMode == articleReaderSettings.value.dayMode) return
        val dayMode = !(articleReaderSettings.value.dayMode)
        _articleReaderSettings.update { it.copy(dayMode = dayMode) }
        viewModelScope.launchIO { settingsRepository.isDayMode(dayMode) }
    }

    /**
     * Clamps to the allowed range before comparing, so a step beyond either bound returns false
     * and saves nothing. Example: at maxFontSize, inc gives max+1, which is clamped back to max
     * and returns false.
     */
    fun changeFontSize(inc: Boolean): Boolean {
        var mFontSize = articleReaderSettings.value.fontSize
        mFontSize = if (inc) mFontSize.inc() else mFontSize.dec()
        mFontSize = mFontSize.coerceIn(WebViewUtils.minFontSize..WebViewUtils.maxFontSize)
        if (articleReaderSettings.value.fontSize == mFontSize) return false
        _articleReaderSettings.update { it.copy(fontSize = mFontSize) }
        viewModelScope.launchIO { settingsRepository.fontSize(mFontSize) }
        return true
    }

    /**
     * Sets the padding to -value at once, without waiting for the next load.
     */
    fun setBottomPxLimit(value: Int) {
        pxLimit = value
        _recommendedArticlesPadding.update { -1 * value }
    }

    fun changeToolbarState() = animatedToolbarScroll(!toolbarIsOpened)

    private var toolbarAnimated = false
    var currentAnimator: Animator? = null

    private fun showToolbarAnimation() = animateToolbar(0f)
    private fun hideToolbarAnimation() = animateToolbar(1f)

    /**
     * If an animation is already running, the call returns without starting another.
     */
    private fun animateToolbar(toValue: Float) {
        if (toolbarAnimated) return
        val distance = toolbarPxHeight.toFloat()
        toolbarAnimated = true
        // Starts from the current progress. Example: with an offset of -28 and a distance of 56,
        // the start is 0.5; animating to 1 ends at -56.
        val animator = ValueAnimator.ofFloat(_toolbarScrollValue.value.toFloat() / -distance, toValue)
        animator.addUpdateListener { valueAnimator ->
            val progress = valueAnimator.animatedValue as Float
            val curTranslationY = -distance * progress
            _toolbarScrollValue.update { curTranslationY.toInt() }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Only the end handler sets the open flag; a cancelled animation leaves the flag
                // at whatever animatedToolbarScroll or scrollBy set.
                toolbarIsOpened = toValue == 0f
                currentAnimator = null
                toolbarAnimated = false
            }

            override fun onAnimationCancel(animation: Animator) {
                currentAnimator = null
                toolbarAnimated = false
            }

            override fun onAnimationStart(animation: Animator) {}
        })
        animator.start()
        currentAnimator = animator
    }


    /**
     * The open flag is set before the animation starts, so a repeat call with the same target
     * returns early.
     */
    fun animatedToolbarScroll(isShow: Boolean = true) {
        if (toolbarIsOpened == isShow) return
        toolbarIsOpened = isShow
        if (isShow) showToolbarAnimation()
        else hideToolbarAnimation()
    }

    /**
     * Reflects connectivity only at the moment of the call; every finished load resets it to
     * false.
     */
    fun recommendedArticlesCanBeShown() =
        _recommendedArticlesCanBeShown.update { ConnectorModule.networkStatusListener.isConnected() }

    /**
     * Example: with a height of 56, an offset of -50 and a delta of -20, the result is clamped to
     * -56 and the toolbar counts as closed. A delta of +10 from there gives -46, which counts as
     * open.
     */
    fun scrollBy(delta: Int) {
        currentAnimator?.cancel()
        _toolbarScrollValue.update { it.plus(delta).coerceAtLeast(-toolbarPxHeight).coerceAtMost(0) }
        toolbarIsOpened = _toolbarScrollValue.value != -toolbarPxHeight
    }

    private var loadJob: Job? = null

    private fun loadArticle(articleId: Int, issueId: Int?) {
        // Connectivity is read once, before launching; its negation goes to getById, and it also
        // chooses the analytics event.
        val isOnline = ConnectorModule.networkStatusListener.isConnected()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            scrollWebView?.invoke()
            // A null result ends the load with the state left unchanged.
            val result =
                articleRepository.getById(ArticleUID(articleId, issueId), !isOnline, true)
                    ?: return@launch
            //todo или закрывать статистическую сессию только при destroy
            viewModelScope.launch {
                // Launched separately in viewModelScope, so cancelling loadJob does not stop it;
                // the current statistic session is closed before a new one opens.
                statisticModule.closeCurrentStatistic()
                statisticModule.openStatistic(articleId, issueId == null)
            }
            // Without content, the state is not updated and only openSubscription is invoked.
            if (result.content == null) {
                openSubscription?.invoke()
                return@launch
            }
            // Sent only while the state holds no content, as on the first load.
            if (articlesReaderState.value.content == null) {
                val event = if (isOnline) "READER_RSS_ONLINE"
                else "READER_RSS_OFFLINE"
                ConnectorModule.analyticManager.sendAction(
                    action = event,
                    actionArguments = mapOf("slug" to "$articleId ${result.slug}")
                )
            }
            val partial = result.isContentShortened.nonNull()
            // With no issue id, the issue counts as not cached and the issue repository is not
            // queried.
            val issueInDb = if (issueId == null) false else ConnectorModule.issueRepository.hasInDbSingle(
                issueId
            )
            // Content is cleared here and set again after the delay, so observers see null between
            // two articles.
            _articlesReaderState.update {
                it.copy(
                    source = result.magazineName.nonNull(),
                    articleId = articleId,
                    issueId = issueId,
                    partial = partial,
                    issuePage = result.pages?.firstOrNull(),
                    issueInCache = issueInDb,
                    content = null
                )
            }
            // A newer load cancels this job during the delay, leaving the content null until that
            // newer load finishes.
            delay(300)
            _articlesReaderState.update { it.copy(content = result.content) }
            // Recommended articles are hidden again and rebuilt for the new article id.
            _recommendedArticlesPadding.update { -1 * pxLimit }
            _recommendedArticlesCanBeShown.update { false }
            recommendedArticlesViewModel = ViewsModule.createListViewModel(
                listId = "RecommendedArticles",
                baseState = ArticleListState(),
                contentType = ContentType.ARTICLE,
                viewModifier = ArticleListModifier(
                    recommendForIssueArticleId = articleId.toString()
                ),
            )
        }
    }

    /**
     * Skips reloading the same article and issue unless the current one is partial. Example: with
     * ids 5 and null already loaded in full, loadNewArticle(5, null) does nothing.
     */
    fun loadNewArticle(articleId: Int, issueId: Int?) {
        val currentState = articlesReaderState.value
        if (currentState.partial != true && currentState.articleId == articleId && currentState.issueId == issueId) return
        loadArticle(articleId, issueId)
    }

    var finish: (() -> Unit)? = null
    /**
     * finish runs first, then the view model leaves the holder, then the statistic session is
     * closed in the background.
     */
    fun back() {
        finish?.invoke()
        destroy()
        viewModelScope.launchIO {
            statisticModule.closeCurrentStatistic()
            cancel()
        }
    }


    /**
     * Removes this instance from ReaderViewModelHolder under the same article and issue ids it was
     * created with.
     */
    private fun destroy() {
        ReaderViewModelHolder.removeArticlesReaderViewModel(articleId, issueId)
    }


    /**
     * Creates a state only for an unknown key; later calls with that key return the cached one.
     */
    override fun getOrPutScrollState(key: String, state: () -> ScrollableState): ScrollableState =
        scrollStates.getOrPut(key, state)

    override fun getScrollState(key: String): ScrollableState? = scrollStates[key]

    override fun putScrollState(key: String, state: ScrollableState) {
        scrollStates[key] = state
    }
}
