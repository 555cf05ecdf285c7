/*
 * Shows each list composable (issues, articles, podcasts, cycles, banners, search results) with
 * the view model ViewsModule builds for it, against the StandIn backend, which is started once for
 * the whole class. Every test waits for the server's items to appear as text, taps a cell or one
 * of its controls, and then checks the result: through a repository query to the server, through a
 * recorded callback, or through the view model state. setUp joins StandIn and sets the
 * ConnectorModule and ViewsModule singletons the composables read, and the tests that change
 * server state first choose their own user number.
 */
package ru.melvono.kiozk.views

import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.audio.core.PlayerControlImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListType
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier as ListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.repository.StandIn
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.ListState
import ru.melvono.kiozk.views.content.ListViewModel
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ArticleListState
import ru.melvono.kiozk.views.content.article.ArticleSearchCell
import ru.melvono.kiozk.views.content.article.DefaultArticleSearchCellParameters
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.banner.BannerCellClick
import ru.melvono.kiozk.views.content.banner.BannerCellViewModel
import ru.melvono.kiozk.views.content.banner.BannerListState
import ru.melvono.kiozk.views.content.banner.BannerListViewModel
import ru.melvono.kiozk.views.content.banner.BannersPager
import ru.melvono.kiozk.views.content.cycle.CycleList
import ru.melvono.kiozk.views.content.cycle.CycleListState
import ru.melvono.kiozk.views.content.issue.IssueCellViewModel
import ru.melvono.kiozk.views.content.issue.IssueList
import ru.melvono.kiozk.views.content.issue.IssueListState
import ru.melvono.kiozk.views.content.podcast.PodcastImageList
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.search.SearchListContentType
import ru.melvono.kiozk.views.content.search.SearchListState
import ru.melvono.kiozk.views.content.search.SearchListViewModel

/**
 * The lists (survey/jobs.md) through the views' own list composables and view models, as the screens join them,
 * against the backend stand-in: each shows the stand-in's seed items, and a cell's action reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h2000dp")
// A sandbox of its own: PlayerControlImpl, which the podcast cells start, keeps the repositories it first sees
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListJobsTest {
    companion object {
        /**
         * The server is shared by all tests in the class, while setUp joins it again before each
         * test.
         */
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Before
    fun setUp() {
        StandIn.join()
        // what MainApplication sets at start
        ConnectorModule.playerControl = PlayerControlImpl
        ViewsModule.context = ApplicationProvider.getApplicationContext()
        // No extra bottom padding.
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(0f)
    }

    /**
     * Builds the view model through ViewsModule, as the screens do, with the given id, state,
     * modifier and content type.
     */
    private fun list(id: String, state: ListState, modifier: ListModifier, type: ContentType) =
        ViewsModule.createListViewModel(id, state, modifier, contentType = type)

    private fun show(content: @Composable () -> Unit) = rule.setContent { Box(Modifier.fillMaxWidth()) { content() } }

    /**
     * Waits up to 10 s for each text in turn, matching substrings, and fails if any text never
     * appears.
     */
    private fun shows(vararg texts: String) = texts.forEach { text ->
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The tappable controls (like, dislike, download, menu) of the cells showing [title], in order. */
    private fun controlsOf(title: String) = rule.onAllNodes(hasClickAction() and hasParent(hasText(title, substring = true)))

    /**
     * Blocks on a suspend repository call, so that server state can be read outside the
     * composition.
     */
    private fun <T> server(read: suspend () -> T) = runBlocking { read() }

    @Test
    fun issuesListShowsTheIssuesAndItsMenuFavouritesOne() {
        StandIn.user(101)
        val issues = list("Issues", IssueListState(), IssueListModifier(expand = IssueListModifier.BASE_EXPAND), ContentType.ISSUE)
        show { IssueList(ListUIState.VerticalPhoneCells, viewModel = issues) }

        shows("Tech Weekly", "Money Monthly", "Home and Garden")
        // The first control of an issue cell opens its menu, and the next line picks the favourite
        // entry.
        controlsOf("Tech Weekly").onFirst().performClick()
        rule.onNodeWithText("Add to favorites").performClick()
        // Issue 11 is the Tech Weekly issue, as the favourites query below confirms.
        rule.waitUntil(10_000) { IssueCellViewModel.get(11).favStatus.value == SuspendBoolStatus.TRUE }

        // Asks the server for favourite issues: page 1, up to 20 items.
        val favourites = server { ConnectorModule.issueRepository.getList(IssueListModifier(favorite = 1), 20, 1, reachMaxCount = {}) }
        assertEquals(listOf(11), favourites?.map { it.id })
    }

    @Test
    fun articlesListShowsTheFeedAndACellLikesItsArticle() {
        StandIn.user(102)
        val articles = list("Articles", ArticleListState(), ArticleListModifier(), ContentType.ARTICLE)
        show { ArticleList(ListUIState.VerticalPortraitLines, viewModel = articles, onClick = { _, _, _ -> }) }

        shows("Morning news digest", "Ten facts about the Moon")
        // For an article cell the first control likes the article.
        controlsOf("Morning news digest").onFirst().performClick()

        val liked = { server { ConnectorModule.articleRepository.getList(ArticleListModifier(ArticleListType.RSS, like = 1), 20, 1, reachMaxCount = {}) }?.map { it.id } }
        // Polls the server until the liked list is exactly article 501.
        rule.waitUntil(10_000) { liked() == listOf(501) }
    }

    @Test
    fun podcastsListShowsTheSummariesAndACellLikesItsEpisode() {
        StandIn.user(103)
        val podcasts = list("Summaries", PodcastListState(), PodcastListModifier(type = 4), ContentType.PODCAST)
        show { PodcastImageList(ListUIState.VerticalPortraitLines, viewModel = podcasts) }

        shows("The lean startup in brief", "Guns, germs and steel in brief", "Thinking, fast and slow in brief")
        controlsOf("The lean startup in brief").onFirst().performClick()

        // Polls the liked podcasts, page 1 with up to 8 items, until only episode 301 is left.
        val liked = { server { ConnectorModule.podcastRepository.getList(PodcastListModifier(like = 1), 8, 1, reachMaxCount = {}) }?.map { it.id } }
        rule.waitUntil(10_000) { liked() == listOf(301) }
    }

    @Test
    fun cyclesListShowsTheLectureCyclesAndACellOpensItsCycle() {
        // A cycle cell has no action of its own: its tap hands the cycle to the screen
        val cycles = list("Cycles", CycleListState(), CycleListModifier(type = 2), ContentType.CYCLE)
        var opened: Int? = null
        // Records the id the tap passes to the screen.
        show { CycleList(ListUIState.VerticalPortraitLines, viewModel = cycles, cellClick = { opened = it }) }

        shows("History of science", "Money basics")
        rule.onNodeWithText("Money basics").performClick()

        // Money basics is cycle 2.
        assertEquals(2, opened)
    }

    @Test
    fun bannersPagerShowsThePromoBannersAndATapOpensWhatTheBannerPointsAt() {
        // A banner cell has no action of its own: its tap goes to what the banner points at
        val banners = list("Banners", BannerListState(), BannerListModifier(), ContentType.BANNER) as BannerListViewModel
        val opened = mutableListOf<String>()
        val targets = object : BannerCellClick {
            override val openIssue: (Int) -> Unit = { opened += "issue $it" }
            override val openMagazine: (Int) -> Unit = { opened += "magazine $it" }
            override val openCategory: (Int) -> Unit = { opened += "category $it" }
            override val openArticle: (Int) -> Unit = { opened += "article $it" }
            override val openUrl: (String) -> Unit = { opened += "url $it" }
        }
        // Assigned during composition, so it is read only after the content has been shown.
        lateinit var pager: PagerState
        show {
            pager = rememberPagerState()
            // Looks up the tapped banner's cell view model by id and routes its click to the
            // recording targets.
            BannersPager(banners, cellClick = { BannerCellViewModel[it].bannerClick(targets) }, pagerState = pager)
        }

        rule.waitUntil(10_000) { banners.hasData() }
        assertEquals(listOf(1, 2, 3), banners.state.value.data.map { it.id })
        // Banner 2's image has loaded into its cell state.
        assertTrue(BannerCellViewModel[2].state.value.image != null)
        // The pager can report a page beyond the three banners, so the page number is taken modulo
        // 3. For example, page 4 gives index 1, which is banner 2.
        val centred = banners.state.value.data[pager.currentPage % 3].id
        // Taps the middle of the screen width, 100 dp from the top, where the centred banner lies.
        rule.onRoot().performTouchInput { click(center.copy(y = 100.dp.toPx())) }

        // banner 1 points at issue 11, banner 2 at an article of issue 21, banner 3 at audio category 2
        assertEquals(listOf(mapOf(1 to "issue 11", 2 to "issue 21", 3 to "category 2")[centred]), opened)
    }

    @Test
    fun articleSearchResultsShowTheFoundArticleAndItsMenuSharesIt() {
        // The cast gives access to the state whose items the composable below lays out.
        val results = list("SearchArticles_bread", SearchListState(contentType = SearchListContentType.ARTICLE),
            SearchListModifier(query = "bread"), ContentType.SEARCH) as SearchListViewModel
        var shared: ShareDTO? = null
        // Replaces the global share action, so the shared item is recorded instead of opening a
        // share sheet.
        Actions.shareAction = { shared = it }
        show {
            // the results screen lays the search list's items out in its grid, one cell each
            Column { results.state.collectAsState().value.data.forEach { ArticleSearchCell(DefaultArticleSearchCellParameters, it.id ?: 0, it.issueId) { _, _, _ -> } } }
        }

        shows("Bread at home")
        controlsOf("Bread at home").onFirst().performClick()
        rule.onNodeWithText("Share").performClick()
        // the share sheet opens on the main thread
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); shared != null }

        assertEquals("Bread at home", shared?.title)
    }

    @Test
    fun offlineAListRequestsNothingUntilTheNetworkIsBack() {
        val network = ConnectorModule.networkStatusListener
        var online = false
        // Delegates everything to the real listener except isConnected, which follows the local
        // flag.
        ConnectorModule.networkStatusListener = object : NetworkStatusListener by network {
            override fun isConnected() = online
        }
        val banners = list("Banners", BannerListState(), BannerListModifier(), ContentType.BANNER) as BannerListViewModel

        // While offline, loadNext starts no load, so loading stays false.
        banners.loadNext()
        assertFalse(banners.state.value.loading)
        online = true
        // Once the flag turns true, the same call loads the three banners.
        banners.loadNext()
        rule.waitUntil(10_000) { banners.hasData() }

        assertEquals(3, banners.state.value.data.size)
    }
}
