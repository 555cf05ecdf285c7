/*
 * Per-article view model behind a content cell. It turns an ArticleDTO into an ArticleCellState
 * flow and drives share, like, download and removal through the article repository. Instances are
 * pooled in the companion, keyed by issue and article id. The init collector watches the
 * repository's cached list and reports whether this article is in it, while download and removal
 * only issue repository calls. Network checks, like status, share status and download callbacks
 * come from BaseCellViewModel.
 */
package ru.melvono.kiozk.views.content.article

import androidx.lifecycle.viewModelScope
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByTypeExcluded
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.content.BaseCellViewModel
import ru.melvono.kiozk.views.content.SuspendBoolStatus

public class ArticleCellViewModel private constructor(
    private val articleUID: ArticleUID
) : BaseCellViewModel<ArticleDTO, ArticleCellState>() {

    private val _state: MutableStateFlow<ArticleCellState> =
        MutableStateFlow(ArticleCellState())
    public val state: StateFlow<ArticleCellState> = _state.asStateFlow()

    private val configRepository: ConfigRepository = ConnectorModule.configRepository
    private val articlesRepository: ArticleRepository = ConnectorModule.articleRepository

    init {
        // Keep the cached flag in sync with the repository's cached articles
        listenScope.launch {
            // collectLatest drops handling of an older list when a newer one arrives. A match
            // needs both id and issueId, so the same article id under another issue does not count
            // as cached.
            articlesRepository.cachedList().collectLatest {
                val uid = articleUID
                val article =
                    it.firstOrNull { article -> article.id == uid.id && article.issueId == uid.issueId }
                updateCache(article != null)
            }
        }
    }

    public fun share() {
        // The status becomes PROCESS before the request and TRUE afterwards, even when no URL
        // comes back, so a share indicator does not stay in progress.
        launchIO(viewModelScope) {
            _shareStatus.update { SuspendBoolStatus.PROCESS }
            val url = articlesRepository.share(articleUID)
            if (url != null) {
                // The share action runs on the main dispatcher while the request itself runs on
                // the IO launch.
                withContext(Dispatchers.Main) {
                    Actions.shareAction.invoke(url)
                }
            }
            _shareStatus.update { SuspendBoolStatus.TRUE }
        }
    }

    override fun update(instance: ArticleDTO, local: Boolean) {
        // The category is the first main category whose id equals the DTO's first category id. The
        // time field is readTime divided by 60 and rounded: 150 gives 2.5, which becomes 3, and a
        // null readTime gives 0.
        updateLikeStatus(instance.likeValue)
        val category = configRepository.getMainCategories().firstOrNull {
            it.id == (instance.categoriesIds?.getOrNull(0)).nonNull()
        }
        _state.update {
            it.copy(
                id = instance.id,
                image = instance.image?.getImageUrlByType(),
                subImage = instance.image?.getImageUrlByTypeExcluded(),
                issueId = instance.issueId,
                time = ((instance.readTime?.toFloat() ?: 0f) / 60f).roundToInt(),
                magazine = instance.magazineName,
                title = instance.title,
                spannableDescription = instance.description,
                category = category?.name
            )
        }
    }

    override fun downloadToCache(skipDialog: Boolean) {
        launchIO(viewModelScope) {
            // If the network check fails, the whole launch returns and no download job is created.
            if (!this@ArticleCellViewModel.checkNetworkStatus(skipDialog)) return@launchIO

            // The job is stored in currentDownloadJob so that cancelDownloading from the base
            // class can reach it.
            currentDownloadJob = updateScope.launch {
                articlesRepository.download(
                    uid = articleUID,
                    processCallback = processCallback,
                    successCallback = successCallback,
                    fallback = {
                        cancelDownloading()
                        if (it == ContentErrors.NO_ACCESS) {
                            // This runs only for NO_ACCESS, after the download state has been
                            // cancelled. Other errors just cancel.
                            Actions.openSubscriptionAction.invoke()
                        }
                    }
                )
            }
        }
    }

    override fun removeFromCache() {
        updateScope.launch {
            // No state is changed here. The cached flag changes only through the collector in
            // init.
            articlesRepository.remove(articleUID)
        }
    }

    override suspend fun getInstanceFromRepository(): ArticleDTO? =
        articlesRepository.getById(articleUID, true)

    override fun likeRequest(likeValue: Int) {
        launchIO(viewModelScope) {
            val change = LikeStatusChange(
                articleUID,
                likeValue
            )
            val result = articlesRepository.like(change)
            // On success, the like value shown becomes the requested one. On failure, only the
            // progress indicator is cleared, so the previous value stays.
            if (result) {
                updateLikeStatus(likeValue)
            } else {
                likeProgress(false)
            }
        }
    }

    public companion object {
        private val cellViewModels = HashMap<String, ArticleCellViewModel>()
        public fun get(uid: ArticleUID): ArticleCellViewModel {
            // An issue 7 and article 42 give the key "7_42", and a null issueId gives "null_42".
            // Instances are created on first request and no entry is removed in this class.
            val key = uid.issueId.toString() + "_" + uid.id.toString()
            var viewModel = cellViewModels[key]
            if (viewModel == null) {
                viewModel = ArticleCellViewModel(uid)
                cellViewModels[key] = viewModel
            }
            return viewModel
        }

        public fun get(articleId: Int, issueId: Int?): ArticleCellViewModel {
            // This key uses the same issue_article layout as the overload above, built here from
            // separate ids.
            val key = "${issueId}_${articleId}"
            var viewModel = cellViewModels[key]
            if (viewModel == null) {
                viewModel = ArticleCellViewModel(ArticleUID(articleId, issueId))
                cellViewModels[key] = viewModel
            }
            return viewModel
        }
    }
}
