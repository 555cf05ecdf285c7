package ru.melvono.kiozk.screens.simplescreens.home

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.banner.BannerListState
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.search.SearchBoxViewModel

/**
 * Shared by the cycle video preview limit and the lectures limit, so both rows take 2 items.
 */
private val cycleListCount: Int = 2

/**
 * One image or preview per item for every list that uses it.
 */
private val previewCount: Int = 1

class HomeScreenViewModel(
    connectionHolder: NetworkStatusListener
) : NavigationViewModel(connectionHolder = connectionHolder) {
    /**
     * Each list below flips only its own flag here through onLoaded. Stories starts as
     * StoriesProcess.WAITING.
     */
    private val _loadState =
        MutableStateFlow(
            ListsLoaded(
                stories = StoriesProcess.WAITING
            )
        )
    val loadState: StateFlow<ListsLoaded> = _loadState.asStateFlow()

    val searchBoxViewModel = SearchBoxViewModel(initialSearchString = "")

    /**
     * Every onLoaded uses update, an atomic read-modify-write on the StateFlow, so lists finishing
     * at the same time never overwrite each other's flags.
     */
    val editorChoiceViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "EditorChoice_Podcasts",
            state = PodcastListState(),
            params = PodcastListModifier(previewLimit = previewCount),
            onLoaded = { _loadState.update { it.copy(editor = true) } },
            contentType = ContentType.PODCAST
        )
    val summariesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeScreen_Summaries",
            state = PodcastListState(),
            params = PodcastListModifier(limit = 4, orderBy = "-date"),
            onLoaded = { _loadState.update { it.copy(summaries = true) } },
            contentType = ContentType.PODCAST
        )

    val promoBannersViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeTabIssues",
            state = BannerListState(),
            params = BannerListModifier(place = "app-new-middle"),
            onLoaded = { _loadState.update { it.copy(banners = true) } },
            contentType = ContentType.BANNER
        )

    val issuesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeTabIssues",
            state = IssueListState(),
            params = IssueListModifier(
                imagePreviewLimit = previewCount,
                expand = IssueListModifier.BASE_EXPAND
            ),
            onLoaded = { _loadState.update { it.copy(issues = true) } },
            contentType = ContentType.ISSUE
        )

    val articlesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeTabArticles",
            state = ArticleListState(),
            params = ArticleListModifier(),
            onLoaded = { _loadState.update { it.copy(articles = true) } },
            contentType = ContentType.ARTICLE
        )

    /**
     * Cycles load 16 per page, and each cycle carries 1 image preview and 2 video previews.
     */
    val lectureCyclesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeTabCycles",
            state = CycleListState(pageSize = 16),
            params = CycleListModifier(
                imagePreviewLimit = previewCount,
                videoPreviewLimit = cycleListCount
            ),
            onLoaded = { _loadState.update { it.copy(cycles = true) } },
            contentType = ContentType.CYCLE
        )

    val lecturesViewModel: ListViewModel =
        ViewsModule.createListViewModel(
            screenId = "HomeTabLectures",
            state = PodcastListState(),
            params = PodcastListModifier(previewLimit = previewCount, limit = cycleListCount),
            onLoaded = { _loadState.update { it.copy(lectures = true) } },
            contentType = ContentType.PODCAST
        )

    override suspend fun reload() {
        super.reload()
        // Reset before the child reloads so flags left from the previous load cannot mark a list
        // as loaded before its new data arrives. Each onLoaded callback then sets its own flag
        // again. This replaces the whole state, so stories also falls back to the ListsLoaded
        // default.
        _loadState.update { ListsLoaded() }
        editorChoiceViewModel.reload()
        summariesViewModel.reload()
        promoBannersViewModel.reload()
        issuesViewModel.reload()
        articlesViewModel.reload()
        lectureCyclesViewModel.reload()
        lecturesViewModel.reload()
    }

    fun openAudioCategory(id: Int) {}

    fun openMagazine(id: Int) {}

    fun openIssueArticle(id: Int) {}
}
