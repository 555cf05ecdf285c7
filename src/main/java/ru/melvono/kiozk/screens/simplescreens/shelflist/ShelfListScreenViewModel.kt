/*
 * Shows a shelf of podcasts, articles and issues, filtered by args["contentType"]: History,
 * Favorites, Downloads, or unfiltered for any other value. Each content type gets its own list
 * view model whose modifier and initial loading depend on that mode. In Downloads mode the lists
 * do not load at creation; the repositories' download flows fill them instead. In Favorites mode
 * the lists load normally and then follow favorite and like status changes. Each list's
 * contentLoaded callback sets a flag in loadedData when a list result arrives.
 */
package ru.melvono.kiozk.screens.simplescreens.shelflist

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.PodcastRepository
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.article.ArticleListViewModel
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.issue.IssueListViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel
import ru.melvono.kiozk.views.launchIO

class ShelfListScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    private val args: Map<String, Any> = emptyMap(),
) : NavigationViewModel(args, connectionHolder) {

    private val podcastsRepository: PodcastRepository = ConnectorModule.podcastRepository
    private val issuesRepository: IssueRepository = ConnectorModule.issueRepository
    private val articlesRepository: ArticleRepository = ConnectorModule.articleRepository

    /**
     * Holds one loaded flag per content type; update applies each copy atomically, so callbacks
     * for different lists do not overwrite each other's flags.
     */
    private var _loadedData = MutableStateFlow(ShelfListScreenData())
    val loadedData: StateFlow<ShelfListScreenData> = _loadedData.asStateFlow()

    /**
     * These status flows are obtained for every mode but are collected only in Favorites mode.
     */
    private val issuesFavorites = issuesRepository.favStatusChange()
    private val articlesFavorites = articlesRepository.likeStatusChange()
    private val podcastsFavorites = podcastsRepository.likeStatusChange()

    /**
     * These are collected only in Downloads mode, where they replace the list contents on every
     * emission.
     */
    private val issuesDownloads = issuesRepository.downloadsList()
    private val articlesDownloads = articlesRepository.downloadsList()
    private val podcastsDownloads = podcastsRepository.downloadsList()


    /**
     * The listId embeds the raw contentType argument, so "History" gives "ShelfHistoryAudio" and a
     * missing key gives "ShelfnullAudio".
     */
    val audioViewModel: ListViewModel = ViewsModule.createListViewModel(
        listId = "Shelf${args["contentType"]}Audio",
        baseState = PodcastListState(),
        viewModifier = if (isHistory()) {
            PodcastListModifier(
                history = 1,
                sort = "opened_at"
            )
        } else if (isFavorites()) {
            PodcastListModifier(
                favorite = 1
            )
        } else {
            // Any contentType other than History or Favorites uses the default modifier, which
            // applies no filter.
            PodcastListModifier()
        },
        contentLoaded = { dto ->
            if (dto is List<*>) {
                // Only a List payload marks podcasts as loaded; any other payload leaves the flag
                // unchanged.
                _loadedData.update { it.copy(podcastsLoaded = true) }
            }
        },
        contentType = ContentType.PODCAST,
        loadFromCreation = !isDownloads()
    )

    val articlesViewModel: ListViewModel = ViewsModule.createListViewModel(
        listId = "Shelf${args["contentType"]}Articles",
        baseState = ArticleListState(),
        viewModifier = if (isHistory()) {
            ArticleListModifier(
                history = 1,
                sort = "read_at"
            )
        } else if (isFavorites()) {
            ArticleListModifier(
                like = 1
            )
        } else {
            ArticleListModifier()
        },
        contentLoaded = { dto ->
            if (dto is List<*>) {
                _loadedData.update { it.copy(articlesLoaded = true) }
            }
        },
        contentType = ContentType.ARTICLE,
        loadFromCreation = !isDownloads()
    )

    val issuesViewModel: ListViewModel = ViewsModule.createListViewModel(
        listId = "Shelf${args["contentType"]}Issues",
        baseState = IssueListState(),
        viewModifier = if (isHistory()) {
            // Unlike the podcast and article modifiers, the issue modifiers in History and
            // Favorites modes also pass expand = BASE_EXPAND.
            IssueListModifier(
                history = 1,
                sort = "read_at",
                expand = IssueListModifier.BASE_EXPAND
            )
        } else if (isFavorites()) {
            IssueListModifier(
                favorite = 1,
                sort = "-favorite_at",
                expand = IssueListModifier.BASE_EXPAND
            )
        } else {
            IssueListModifier()
        },
        contentLoaded = { dto ->
            if (dto is List<*>) {
                _loadedData.update { it.copy(issuesLoaded = true) }
            }
        },
        contentType = ContentType.ISSUE,
        loadFromCreation = !isDownloads()
    )

    /**
     * Requests a page only while the list is empty, so calling this on every visit loads at most
     * once until data exists.
     */
    fun loadAudio() {
        if (!audioViewModel.hasData()) {
            audioViewModel.loadNext()
        }
    }

    fun loadIssues() {
        if (!issuesViewModel.hasData()) {
            issuesViewModel.loadNext()
        }
    }

    fun loadArticles() {
        if (!articlesViewModel.hasData()) {
            articlesViewModel.loadNext()
        }
    }

    /**
     * Matches only the exact strings, so casing differences or a missing key fall through to the
     * unfiltered mode.
     */
    private fun isHistory(): Boolean {
        return args["contentType"] == "History"
    }

    private fun isDownloads(): Boolean {
        return args["contentType"] == "Downloads"
    }

    private fun isFavorites(): Boolean {
        return args["contentType"] == "Favorites"
    }

    /**
     * This block comes after the list view model properties, and Kotlin runs initializers in
     * textual order, so the collectors below always see initialized lists.
     */
    init {
        if (isDownloads()) {
            collectDownloadsLists()
        } else if (isFavorites()) {
            collectFavoritesList()
        }
    }

    /**
     * Each list is cast to its concrete type, so createListViewModel must return that type for the
     * given ContentType. Downloads and cache are concatenated and deduplicated with toSet, which
     * keeps first-occurrence order; for example, downloads [a, b] and cache [b, c] give [a, b, c].
     * Every emission replaces the whole list.
     */
    private fun collectDownloadsLists() {
        viewModelScope.launchIO {
            issuesDownloads.collect {
                (issuesViewModel as IssueListViewModel).setIssues((it.downloads + it.cache).toSet().toList())
            }
        }
        viewModelScope.launchIO {
            articlesDownloads.collect {
                (articlesViewModel as ArticleListViewModel).setArticles((it.downloads + it.cache).toSet().toList())
            }
        }
        viewModelScope.launchIO {
            podcastsDownloads.collect {
                (audioViewModel as PodcastListViewModel).setPodcasts((it.downloads + it.cache).toSet().toList())
            }
        }
    }

    /**
     * collectLatest cancels the handling of an earlier status when a newer one arrives, and null
     * emissions are skipped. Issues are added or removed by the boolean favValue.
     */
    private fun collectFavoritesList() {
        viewModelScope.launchIO {
            issuesFavorites.collectLatest {
                if (it != null) {
                    if (it.status.favValue) {
                        (issuesViewModel as IssueListViewModel).addIssue(it.status.uid)
                    } else {
                        (issuesViewModel as IssueListViewModel).removeIssue(it.status.uid)
                    }
                }
            }
        }
        viewModelScope.launchIO {
            podcastsFavorites.collectLatest {
                if (it != null) {
                    // Only likeValue == 1 adds the podcast; any other value removes it.
                    if (it.status.likeValue == 1) {
                        (audioViewModel as PodcastListViewModel).addPodcast(it.status.uid)
                    } else {
                        (audioViewModel as PodcastListViewModel).removePodcast(it.status.uid)
                    }
                }
            }
        }
        viewModelScope.launchIO {
            articlesFavorites.collectLatest {
                if (it != null) {
                    // Articles are identified by both their id and issueId, and a likeValue other
                    // than 1 removes the article.
                    if (it.status.likeValue == 1) {
                        (articlesViewModel as ArticleListViewModel).addArticle(it.status.uid.id, it.status.uid.issueId)
                    } else {
                        (articlesViewModel as ArticleListViewModel).removeArticle(it.status.uid.id, it.status.uid.issueId)
                    }
                }
            }
        }
    }
}
