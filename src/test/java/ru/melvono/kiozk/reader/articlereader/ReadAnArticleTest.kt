package ru.melvono.kiozk.reader.articlereader

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider
import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.reader.Fake
import ru.melvono.kiozk.reader.awaitUntil
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.waitFor
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView
import ru.melvono.kiozk.reader.utils.ReaderModule
import ru.melvono.kiozk.views.R

/**
 * The job "read an article": its HTML in the web view, like and share from the menu, the
 * recommended articles below it, the reading statistic; and the paywall panel of shortened content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadAnArticleTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val stored = mutableMapOf(
        5 to ArticleDTO(id = 5, slug = "five", title = "Five", content = "<html><head></head><body><p>Full text</p></body></html>", magazineName = "Mag", isContentShortened = false),
        9 to ArticleDTO(id = 9, slug = "nine", title = "Also read", content = "<html><body><p>Nine</p></body></html>", magazineName = "Other", isContentShortened = false),
    )
    private val articles = fake<ArticleRepository> { name, args ->
        when (name) {
            "getById" -> stored[(args[0] as ArticleUID).id]
            "getList" -> listOf(stored.getValue(9))
            "cachedList" -> MutableStateFlow(emptyList<ArticleDTO>())
            "hasInDb" -> false
            "like" -> true
            "share" -> ShareDTO(url = "https://kiozk/article/five")
            else -> null
        }
    }
    private val statistic = Fake(ReaderStatisticModule::class.java)

    @Before
    fun setUp() {
        ConnectorModule.articleRepository = articles.instance
        @Suppress("UNCHECKED_CAST")
        ConnectorModule.articleStatisticModule = statistic.instance as ReaderStatisticModule<ArticleUID>
        ConnectorModule.settingsRepository = fake<SettingsRepository>().instance
        ConnectorModule.analyticManager = fake<AnalyticManager>().instance
        ConnectorModule.configRepository = fake<ConfigRepository> { name, _ -> if (name == "getMainCategories") emptyList<Any>() else null }.instance
        ConnectorModule.filesRepository = fake<FilesRepository>().instance
        ConnectorModule.issueRepository = fake<IssueRepository> { name, _ -> if (name == "hasInDbSingle") false else null }.instance
        ConnectorModule.networkStatusListener = fake<NetworkStatusListener> { name, _ -> if (name == "isConnected") true else null }.instance
        // As the app's start does: the reader reads the connection through its own module.
        ReaderModule.init(ConnectorModule.networkStatusListener)
        ConnectorModule.setTokenProvider(
            fake<UserIdTokenProvider> { name, _ -> if (name == "userId") 1 else "" }.instance,
            fake<UserSubscriptionProvider> { name, _ -> if (name == "getCatalogSubscriptionStatus") 0 else null }.instance
        )
        awaitUntil { ConnectorModule.catalogSubscriptionStatus.value == 0 }
    }

    private fun webViews(view: View = compose.activity.window.decorView): List<PagerArticleWebView> = when (view) {
        is PagerArticleWebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shownHtml() = webViews().firstOrNull()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    private fun openMenuAndClick(text: Int) {
        // The menu button is the last clickable of the app bar, after the back button.
        compose.onNodeWithContentDescription(compose.activity.getString(R.string.back)).onParent()
            .onChildren().filter(hasClickAction()).onLast().performClick()
        compose.onNodeWithText(compose.activity.getString(text)).performClick()
    }

    @Test
    fun readAnArticle() {
        val model = ArticlesReaderViewModel(5, null, openIssueReader = { _, _, _ -> })
        compose.setContent { ArticlesReader(model) }

        compose.waitFor(10_000) { shownHtml()?.contains("<p>Full text</p>") == true }
        // The page gets the reader's margins and is made unselectable.
        assertTrue(shownHtml()!!.contains("<body style=\"margin-top:50px; margin-bottom:180px\""))
        assertTrue(shownHtml()!!.contains("user-select: none;"))
        compose.waitFor(5_000) { statistic.calls("openStatistic").isNotEmpty() }
        assertEquals(listOf(5, true), (statistic.calls("openStatistic").single()[0] as Array<*>).toList())

        openMenuAndClick(R.string.like)
        compose.waitFor(5_000) { articles.calls("like").isNotEmpty() }
        var shared: ShareDTO? = null
        Actions.shareAction = { shared = it }
        openMenuAndClick(R.string.share)
        compose.waitFor(5_000) { shared != null }
        assertEquals("https://kiozk/article/five", shared!!.url)

        // Reading down to the middle of the article lets the recommendations show; one of them
        // opens in the same reader, and the first statistic is closed.
        compose.runOnUiThread { webViews().single().scrollTo(0, 10) }
        compose.waitFor(5_000) { compose.onAllNodesWithText("Also read").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Also read").onFirst().performClick()
        compose.waitFor(10_000) { shownHtml()?.contains("<p>Nine</p>") == true }
        assertEquals(9, model.articlesReaderState.value.articleId)
        compose.waitFor(5_000) { statistic.calls("closeCurrentStatistic").size == 2 && statistic.calls("openStatistic").size == 2 }

        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitFor(5_000) { statistic.calls("closeCurrentStatistic").size == 3 }
    }

    @Test
    fun shortenedContentShowsThePaywall() {
        stored[5] = stored.getValue(5).copy(content = "<html><body><p>Short</p></body></html>", isContentShortened = true)
        var subscribe = 0
        val model = ArticlesReaderViewModel(5, null, openIssueReader = { _, _, _ -> })
        compose.setContent { ArticlesReader(model, onSubscribeClick = { subscribe++ }) }

        compose.waitFor(10_000) { shownHtml()?.contains("<p>Short</p>") == true }
        compose.onNodeWithText(compose.activity.getString(R.string.subscribe_reader)).assertExists()
        compose.onNodeWithText(compose.activity.getString(R.string.get_subscription)).performClick()
        assertEquals(1, subscribe)
    }
}
