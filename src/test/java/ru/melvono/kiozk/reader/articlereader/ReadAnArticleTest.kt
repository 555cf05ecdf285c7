/*
 * Robolectric UI tests that drive the article reader composable against ReaderBackend and check
 * what reaches the PagerArticleWebView, the view model, the analytics fake and the backend's
 * recorded statistics. Each test sets the content and then polls with waitFor, because loading,
 * liking and statistics all finish asynchronously. The page's HTML is found by walking the
 * activity's view tree and reading Robolectric's shadow record of the last loadDataWithBaseURL
 * call. ReaderBackend.start runs before each test with the analytics fake's instance, so the calls
 * that fake records can be asserted.
 */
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
import kotlinx.coroutines.runBlocking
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
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.reader.ReaderBackend
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView
import ru.melvono.kiozk.reader.waitFor
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.content.LikeStatus
import ru.melvono.kiozk.views.content.article.ArticleCellViewModel

/**
 * The job "read an article" against the backend stand-in: its HTML in the web view, like and
 * share from the menu, the recommended articles below it, the reading statistic; and the paywall
 * panel of shortened content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = [ReaderBackend.CONFIG_KEY])
class ReadAnArticleTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The fake's instance is handed to the backend in setUp, and its recorded sendAction calls are
     * checked in readAnArticle.
     */
    private val analytics = fake<AnalyticManager>()

    @Before
    fun setUp() = ReaderBackend.start(analytics.instance)

    /**
     * Depth-first walk from the decor view that collects every PagerArticleWebView. It yields an
     * empty list until one is inflated, which is why callers retry inside waitFor.
     */
    private fun webViews(view: View = compose.activity.window.decorView): List<PagerArticleWebView> = when (view) {
        is PagerArticleWebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This is null while no web view exists or nothing has been loaded yet, and only the first web
     * view found is inspected.
     */
    private fun shownHtml() = webViews().firstOrNull()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * Counts the server's recorded entries with this kind and id; the id is compared as a string,
     * as the entries are checked in both tests.
     */
    private fun statistics(kind: String, id: Int) =
        ReaderBackend.server.statistics().count { it["kind"] == kind && it["id"] == id.toString() }

    private fun openMenuAndClick(text: Int) {
        // The menu button is the last clickable of the app bar, after the back button.
        compose.onNodeWithContentDescription(compose.activity.getString(R.string.back)).onParent()
            .onChildren().filter(hasClickAction()).onLast().performClick()
        // Once the menu is open, the item is found by its localized label.
        compose.onNodeWithText(compose.activity.getString(text)).performClick()
    }

    @Test
    fun readAnArticle() {
        // Article 121 of issue 12; the callback for opening the issue reader ignores its
        // arguments.
        val model = ArticlesReaderViewModel(121, 12, openIssueReader = { _, _, _ -> })
        compose.setContent { ArticlesReader(model) }

        compose.waitFor { shownHtml()?.contains("Batteries that last a week is the story of this page.") == true }
        // partial false means the full article was served, unlike the paywalled case below.
        assertEquals(false, model.articlesReaderState.value.partial)
        compose.waitFor { statistics("issue-article/open", 121) == 1 }
        // single() fails if sendAction was called more or fewer than once, and its first argument
        // must be "READER_RSS_ONLINE".
        assertEquals("READER_RSS_ONLINE", analytics.calls("sendAction").single()[0])

        // The reader's font size reaches the page.
        compose.runOnUiThread { model.changeFontSize(true) }
        // One step up via changeFontSize(true) is expected to set the web view's default font size
        // to 18.
        compose.waitFor { webViews().single().settings.defaultFontSize == 18 }

        openMenuAndClick(R.string.like)
        val cell = ArticleCellViewModel.get(121, 12)
        // The test waits for both LIKE and a cleared progress flag, so the like request has ended
        // before sharing starts.
        compose.waitFor { cell.likeProcessStatus.value.likeStatus == LikeStatus.LIKE && !cell.likeProcessStatus.value.progress }
        var shared: ShareDTO? = null
        // Replacing Actions.shareAction captures the share item's payload in this test.
        Actions.shareAction = { shared = it }
        openMenuAndClick(R.string.share)
        compose.waitFor { shared != null }
        assertTrue(shared!!.url!!.isNotEmpty())

        // Reading on lets the recommendations show; one of them opens in the same reader, and the
        // first statistic is closed.
        val recommended = runBlocking {
            // Asks the repository for the same recommendations as for article 121; its first
            // item's title is what the test looks for on screen.
            ConnectorModule.articleRepository.getList(ArticleListModifier(recommendForIssueArticleId = "121"), reachMaxCount = {})
        }!!.first()
        // The view call runs on the UI thread; scrolling by 10 px is enough to count as reading
        // on.
        compose.runOnUiThread { webViews().single().scrollTo(0, 10) }
        compose.waitFor { compose.onAllNodesWithText(recommended.title!!).fetchSemanticsNodes().isNotEmpty() }
        // onFirst is used because the title may match more than one node.
        compose.onAllNodesWithText(recommended.title!!).onFirst().performClick()
        compose.waitFor { shownHtml()?.contains("${recommended.title} is the story of this page.") == true }
        assertEquals(recommended.id, model.articlesReaderState.value.articleId)
        // Switching to the recommended article closes the statistic opened for 121 exactly once.
        compose.waitFor { statistics("issue-article/close", 121) == 1 }

        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitFor {
            // Any kind ending in "/close" is accepted for the recommended article's id.
            ReaderBackend.server.statistics().count { it["kind"].toString().endsWith("/close") && it["id"] == recommended.id.toString() } == 1
        }
    }

    @Test
    fun shortenedContentShowsThePaywall() {
        // Counts how many times onSubscribeClick is invoked.
        var subscribe = 0
        // Issue 11 is not free and the user has no subscription: the article comes shortened.
        val model = ArticlesReaderViewModel(111, 11, openIssueReader = { _, _, _ -> })
        compose.setContent { ArticlesReader(model, onSubscribeClick = { subscribe++ }) }

        compose.waitFor { shownHtml()?.contains("Chips get smaller is the story of this page.") == true }
        assertEquals(true, model.articlesReaderState.value.partial)
        // Text past the cut must not reach the page.
        assertTrue(!shownHtml()!!.contains("Then it goes on"))
        compose.onNodeWithText(compose.activity.getString(R.string.subscribe_reader)).assertExists()
        // The subscribe_reader label only has to exist; the get_subscription button must invoke
        // the callback exactly once.
        compose.onNodeWithText(compose.activity.getString(R.string.get_subscription)).performClick()
        assertEquals(1, subscribe)
    }
}
