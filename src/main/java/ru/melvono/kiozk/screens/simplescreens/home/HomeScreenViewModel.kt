/*
 * Holds the home screen's state: seven list view models, each built by
 * ViewsModule.createListViewModel with its own list id, starting state, query modifier and content
 * type, plus a search box view model. Each list's contentLoaded callback sets its own flag in one
 * shared ListsLoaded flow, which the screen reads to decide which sections to hide. reload resets
 * that flow and then reloads every list in a fixed order. Three open methods navigate to an audio
 * category, a magazine's last issue or an issue article, and the two that need a repository lookup
 * do it on the IO scope and navigate on the main thread.
 */
package ru.melvono.kiozk.screens.simplescreens.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.BuildConfig
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.navigation.openIssue
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.banner.BannerListState
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.search.SearchBoxViewModel
import ru.melvono.kiozk.views.launchIO

/**
 * Used as the lectures list's page size, so that list asks for 2 items.
 */
private val cycleListCount: Int = 2

/**
 * Passed as editorsChoice to the editor's choice list, so it asks for 1 item.
 */
private val previewCount: Int = 1

class HomeScreenViewModel(
    connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {
    /**
     * The first value marks stories as WAITING; every other field takes its ListsLoaded default.
     */
    private val _loadState =
        MutableStateFlow(
            ListsLoaded(
                stories = StoriesProcess.WAITING
            )
        )
    /**
     * The screen only reads this flow; it changes only through the contentLoaded callbacks and
     * reload.
     */
    val loadState: StateFlow<ListsLoaded> = _loadState.asStateFlow()

    val searchBoxViewModel = SearchBoxViewModel(startedValue = "")

    /**
     * Each contentLoaded callback uses update with copy, so only its own flag changes and the
     * others are kept.
     */
    val editorChoiceViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "EditorChoice_Podcasts",
            baseState = PodcastListState(),
            viewModifier = PodcastListModifier(editorsChoice = previewCount),
            contentLoaded = { _loadState.update { it.copy(editorChoice = true) } },
            contentType = ContentType.PODCAST
        )
    /**
     * Four podcasts per page, with the sort string passed to the modifier as it is.
     */
    val summariesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeScreen_Summaries",
            baseState = PodcastListState(),
            viewModifier = PodcastListModifier(perPage = 4, sort = "-date"),
            contentLoaded = { _loadState.update { it.copy(summaries = true) } },
            contentType = ContentType.PODCAST
        )

    val promoBannersViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeTabIssues",
            baseState = BannerListState(),
            viewModifier = BannerListModifier(part = "app-new-middle"),
            contentLoaded = { _loadState.update { it.copy(promoBanners = true) } },
            contentType = ContentType.BANNER
        )

    val issuesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeTabIssues",
            baseState = IssueListState(),
            viewModifier = IssueListModifier(
                expand = IssueListModifier.BASE_EXPAND
            ),
            contentLoaded = { _loadState.update { it.copy(issues = true) } },
            contentType = ContentType.ISSUE
        )

    val articlesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeTabArticles",
            baseState = ArticleListState(),
            viewModifier = ArticleListModifier(),
            contentLoaded = { _loadState.update { it.copy(articles = true) } },
            contentType = ContentType.ARTICLE
        )

    /**
     * Asks for 16 cycles per page.
     */
    val lectureCyclesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeTabCycles",
            baseState = CycleListState(),
            viewModifier = CycleListModifier(perPage = 16),
            contentLoaded = { _loadState.update { it.copy(lectureCycles = true) } },
            contentType = ContentType.CYCLE
        )

    val lecturesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            listId = "HomeTabLectures",
            baseState = PodcastListState(),
            viewModifier = PodcastListModifier(perPage = cycleListCount),
            contentLoaded = { _loadState.update { it.copy(lectures = true) } },
            contentType = ContentType.PODCAST
        )

    /**
     * The state is reset before the lists are reloaded, so flags set by contentLoaded callbacks
     * during the reload land on the fresh value and are not wiped. ListsLoaded() is built here
     * without stories = WAITING, so after a reload that field has its constructor default rather
     * than the initial WAITING.
     */
    override suspend fun reload() {
        super.reload()
        _loadState.update { ListsLoaded() }
        editorChoiceViewModel.reload()
        summariesViewModel.reload()
        promoBannersViewModel.reload()
        issuesViewModel.reload()
        articlesViewModel.reload()
        lectureCyclesViewModel.reload()
        lecturesViewModel.reload()
    }

    /** An audio category opens on the audio tab, as a link to the category does (the entry view model's tab action). */
    fun openAudioCategory(id: Int) {
        // Does nothing if no configured category has this id or its slug is null; otherwise it
        // navigates to an audio link built from the application id and the slug.
        val slug = ConnectorModule.configRepository.getAudioCategories().firstOrNull { it.id == id }?.slug ?: return
        Actions.navigateByLink("https://${BuildConfig.APPLICATION_ID}/audio/$slug")
    }

    /** A magazine opens on its last issue, as a link to the magazine does. */
    fun openMagazine(id: Int) {
        // The lookup runs on the IO scope; if the repository finds no issue for the magazine id,
        // passed as a string, nothing happens.
        viewModelScope.launchIO {
            val issueId = ConnectorModule.issueRepository.getIssueIdByMagazine(id.toString()) ?: return@launchIO
            // Navigation is switched back to the main dispatcher after the background lookup.
            withContext(Dispatchers.Main) { openIssue(issueId) }
        }
    }

    /** An issue's article opens in the article reader with its issue, as a link to the article does. */
    fun openIssueArticle(id: Int) {
        viewModelScope.launchIO {
            // The numeric id is passed as a string to a lookup by slug; a null result ends the job
            // without navigating.
            val article = ConnectorModule.articleRepository.getIssueArticleBySlug(id.toString()) ?: return@launchIO
            // A null magazine name is replaced by an empty string before the reader is opened.
            withContext(Dispatchers.Main) { openArticleReader(article.issueId, article.id, article.magazineName ?: "") }
        }
    }
}
