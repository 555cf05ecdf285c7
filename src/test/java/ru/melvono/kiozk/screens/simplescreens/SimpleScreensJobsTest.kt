package ru.melvono.kiozk.screens.simplescreens

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.R
import ru.melvono.kiozk.audio.core.AudioPlayerViewModelImpl
import ru.melvono.kiozk.audio.core.PlayerControlImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.dto.OfferPageObject
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.repository.StandIn
import ru.melvono.kiozk.screens.simplescreens.about.AboutScreenDestination
import ru.melvono.kiozk.screens.simplescreens.articlelist.ArticlesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issue.IssueScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.issuelist.IssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.myshelf.MyShelfScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.newissues.FreshIssuesScreenDestination
import ru.melvono.kiozk.screens.simplescreens.newissues.FreshIssuesScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.search.SearchResultsScreenDestination
import ru.melvono.kiozk.screens.simplescreens.search.SearchResultsScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenDestination
import ru.melvono.kiozk.screens.simplescreens.shelflist.ShelfListScreenViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.userservice.UserRepository_MembersInjector
import ru.melvono.kiozk.userservice.database.DaoProvider
import ru.melvono.kiozk.userservice.database.DbProvider
import ru.melvono.kiozk.userservice.database.KiozkUserAppDatabase
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.content.SuspendBoolStatus
import ru.melvono.kiozk.views.content.article.ArticleList
import ru.melvono.kiozk.views.content.article.ArticleListViewModel
import ru.melvono.kiozk.views.content.article.ListUIState
import ru.melvono.kiozk.views.content.issue.IssueList
import ru.melvono.kiozk.views.content.issue.IssueListViewModel
import ru.melvono.kiozk.views.content.search.SearchListViewModel
import ru.melvono.kiozk.views.infopage.InfoPageViewModel

/**
 * The content screens' jobs through their own view models and the repositories against the
 * backend stand-in (stubs/backend), each test as its own user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SimpleScreensJobsTest {
    /**
     * The rule takes MainThreadTestDispatcher as the dispatcher for its composition work in place
     * of its default one.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val listener get() = ConnectorModule.networkStatusListener
    /**
     * Set only by users(), so it stays null in tests that never build a user repository, and
     * tearDown then has nothing to close.
     */
    private var db: KiozkUserAppDatabase? = null

    @Before
    fun setUp() {
        ViewsModule.context = context
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(0f)
        // An analytics manager whose four calls all do nothing, so view models that report
        // screens, actions or user changes can run without a real analytics backend.
        ConnectorModule.analyticManager = object : AnalyticManager {
            override fun changeUser(userIdAndToken: UserIdAndToken) {}
            override fun clearUser() {}
            override fun sendScreen(screen: String, screenClass: String) {}
            override fun sendAction(action: String, actionArguments: Map<String, String>) {}
        }
    }

    @After
    fun tearDown() { db?.close() }

    /** The user repository as the app's Dagger modules build it. */
    private fun users(): UserRepository {
        // Builds the repository the way the app's Dagger graph would: the Room database comes from
        // DbProvider and is kept in db so tearDown can close it.
        val database = DbProvider().provideAppDatabase(context).also { db = it }
        return UserRepository().also {
            // The generated members injector takes two providers, each asking DaoProvider for a
            // DAO over the same database, and injectMembers fills the repository's fields with
            // them.
            UserRepository_MembersInjector.create(
                { DaoProvider().provideUserProfileDao(database) },
                { DaoProvider().provideUserProfileSocialsDao(database) }
            ).injectMembers(it)
        }
    }

    /**
     * Compose's waitUntil throws once 30 s pass without the condition holding, so a failed wait
     * fails the test rather than returning false.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(30_000) { condition() }

    private fun text(id: Int) = context.getString(id)

    @Test
    fun issuesCatalogListsTheIssuesOfEachCategory() {
        StandIn.join(userId = 27)
        runBlocking { ConnectorModule.configRepository.getConfig(remote = true) }
        val viewModel = IssuesScreenViewModel(listener)
        waitFor { viewModel.issuesScreenData.value.categories.isNotEmpty() }
        // The test passes the category's list index plus one as the page, and the check below maps
        // that page back to id 1. For example, if category 1 sits at index 0, money is 1. If no
        // category has id 1, indexOfFirst gives -1 and money becomes 0.
        val money = viewModel.issuesScreenData.value.categories.indexOfFirst { it.id == 1 } + 1
        val list = viewModel.getIssues(money) as IssueListViewModel
        // Composing the list is what starts it loading; the wait on the next line depends on this.
        rule.setContent { IssueList(ListUIState.VerticalPhoneCells, viewModel, list) }
        waitFor { list.state.value.data.isNotEmpty() }
        // Category 1 holds Money Monthly only, newest first
        assertEquals(listOf(21, 22), list.state.value.data.map { it.id })
        assertEquals(1, viewModel.getCategoryId(money))
    }

    @Test
    fun issueScreenShowsTheIssueAndItsTocAndItsMenuFollowsTheMagazine() {
        StandIn.join(userId = 28)
        val viewModel = IssueScreenViewModel(listener, mapOf("issueId" to 21))
        val toc = viewModel.tocViewModel as ArticleListViewModel
        rule.setContent {
            ArticleList(ListUIState.VerticalPortraitLines, viewModel, toc, onClick = viewModel::onTocItemClick)
        }
        // Both conditions must hold together: the issue's own load and a table of contents of
        // exactly two entries.
        waitFor { viewModel.state.value.issueIsLoaded && toc.state.value.data.size == 2 }
        assertEquals("Issue 12/2026 of Money Monthly.", viewModel.state.value.description)
        assertTrue(viewModel.state.value.hasToc)
        rule.onNodeWithText("Saving for a rainy day").assertExists()
        // The call's result is asserted true here, where the issue has a table of contents.
        assertTrue(viewModel.showHideToc())
        // The menu's follow: fresh issues of the followed magazine come next
        viewModel.issueViewModel.follow()
        waitFor { viewModel.issueViewModel.followStatus.value == SuspendBoolStatus.TRUE }
        // Made after the follow: it reloads once, on the follow status that it reads when it starts
        val fresh = FreshIssuesScreenViewModel(listener)
        waitFor { (fresh.issuesViewModel as IssueListViewModel).state.value.data.map { it.id } == listOf(21, 22) }
    }

    @Test
    fun freshIssuesShowThePlaceholderUntilAMagazineIsFollowed() {
        StandIn.join(userId = 30)
        val viewModel = FreshIssuesScreenViewModel(listener)
        rule.setContent { FreshIssuesScreenDestination(viewModel) }
        waitFor { viewModel.freshIssuesState.value.loaded }
        rule.onNodeWithText(text(R.string.fresh_issues_placeholder)).assertExists()
        // The follow goes straight through the repository. The already-built view model is
        // expected to pick it up without being recreated and show issues 31 and 32.
        runBlocking { ConnectorModule.issueRepository.follow(ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChange(3, true)) }
        waitFor { (viewModel.issuesViewModel as IssueListViewModel).state.value.data.map { it.id } == listOf(31, 32) }
    }

    @Test
    fun articlesTabShowsTheChosenCategorysArticles() {
        StandIn.join(userId = 32)
        val users = users()
        runBlocking { ConnectorModule.configRepository.getConfig(remote = true) }
        val articles = ArticlesScreenViewModel(users, listener)
        waitFor { articles.articlesScreenData.value.categories.isNotEmpty() }
        // Same page numbering as in the issues test: the index of category id 2, plus one.
        val science = articles.articlesScreenData.value.categories.indexOfFirst { it.id == 2 } + 1
        val list = articles.getArticles(science) as ArticleListViewModel
        rule.setContent { ArticleList(ListUIState.VerticalPortraitLines, articles, list, onClick = { _, _, _ -> }) }
        waitFor { list.state.value.data.isNotEmpty() }
        // orEmpty counts an article without category ids as having none, so such an article fails
        // this check instead of throwing.
        assertTrue(list.state.value.data.all { 2 in it.categoriesIds.orEmpty() })
    }

    @Test
    fun searchResultsCountTheIssuesArticlesAndAudio() {
        StandIn.join(userId = 24)
        val viewModel = SearchResultsScreenViewModel(listener, mapOf("q" to "garden"))
        rule.setContent { SearchResultsScreenDestination(viewModel) }
        // All three counts start null; the wait lasts until each has an answer, so the non-null
        // assertions below hold.
        waitFor { viewModel.counts.value.let { it.issueCount != null && it.articleCount != null && it.podcastCount != null } }
        val counts = viewModel.counts.value
        // The tab label is the issues string followed by the count in parentheses with no space.
        // For example, a count of 3 gives the string then "(3)".
        rule.onNodeWithText("${text(R.string.issues)}(${counts.issueCount})").assertExists()
        assertTrue(counts.issueCount!! > 0)
        // Page 0 is expected to be an issue list filtered to magazine 3, and page 1 a search list.
        val issues = viewModel.getViewModelForPage(0) as IssueListViewModel
        assertTrue(issues.state.value.data.all { it.magazineId == 3 })
        assertTrue(viewModel.getViewModelForPage(1) is SearchListViewModel)
    }

    @Test
    fun myShelfShowsTheSubscriptionStatus() {
        StandIn.join(userId = 41)
        val users = users()
        val viewModel = MyShelfScreenViewModel(users, listener)
        waitFor { users.userProfile.value != null }
        viewModel.updateCurrentSubscription()
        // The status stays null until the update above has an answer.
        waitFor { viewModel.subscriptionStatus.value != null }
        assertFalse(viewModel.subscriptionStatus.value!!.subscribed)
        // Only a test grants a subscription; the profile then reports it
        StandIn.server.markSubscribed("tok-41")
        viewModel.refreshProfile()
        // updateCurrentSubscription is called again on every poll, because the refreshed profile
        // may land after a single call, which would then still read the old, unsubscribed status.
        waitFor {
            viewModel.updateCurrentSubscription()
            viewModel.subscriptionStatus.value?.subscribed == true
        }
        assertTrue(viewModel.subscriptionStatus.value!!.hasContentAccess)
    }

    @Test
    fun shelfFavoritesListTheFavouriteIssuesAndPlaceholdersTheEmptyAudio() {
        StandIn.join(userId = 42)
        // the player, as MainApplication joins it
        ConnectorModule.playerControl = PlayerControlImpl
        ConnectorModule.audioPlayerViewModel = AudioPlayerViewModelImpl
        // Issue 12 is favourited before the view model exists, so its first load can already
        // include it.
        runBlocking { ConnectorModule.issueRepository.fav(ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange(12, true)) }
        val viewModel = ShelfListScreenViewModel(listener, mapOf("contentType" to "Favorites"))
        rule.setContent { ShelfListScreenDestination(viewModel, "Favorites") }
        rule.onNodeWithText(text(R.string.favorites)).assertExists()
        // The issue load is started by hand after composition; the composable is not relied on to
        // start it.
        viewModel.loadIssues()
        // (the repositories outlive a test class, so an earlier favourite change may join the list)
        waitFor { (viewModel.issuesViewModel as IssueListViewModel).state.value.data.any { it.id == 12 } }
        // The placeholder label for empty audio favourites is checked only after the podcasts'
        // load has finished.
        waitFor { viewModel.loadedData.value.podcastsLoaded }
        rule.onNodeWithText(text(R.string.shelf_audio_favorites)).assertExists()
    }

    @Test
    fun aboutOpensTheOfferPage() {
        StandIn.join(userId = 49)
        // the pages MainApplication lists
        AppSettings.offerObjects = listOf(OfferPageObject("about", R.string.offer_about), OfferPageObject("offer", R.string.offer_main))
        // No connection holder is given; the about destination is drawn from this view model with
        // 1 as its page argument.
        val viewModel = NavigationViewModel(connectionHolder = null)
        rule.setContent { AboutScreenDestination(viewModel, 1) }
        rule.onNodeWithText(text(R.string.offer_title)).assertExists()
        rule.onNodeWithText(text(R.string.offer_main)).assertExists()
        // InfoPageViewModel is looked up by page key; its content stays null until the "offer"
        // page's text has loaded.
        waitFor { InfoPageViewModel["offer"].content.value != null }
        assertTrue(InfoPageViewModel["offer"].content.value!!.isNotEmpty())
    }
}
