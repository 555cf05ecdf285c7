/*
 * Tests the article reader view model against fakes installed into the global ConnectorModule
 * before each test. The article repository answers from a mutable article field, so a test can
 * change what the next load returns. The subscription status comes through a fake provider, and
 * each change is awaited until ConnectorModule's status flow shows it. The tests check the paywall
 * and its reload, opening the subscription when content is missing, skipping repeat loads,
 * statistic calls, and the limits of font size and day mode. Loads run asynchronously, so
 * awaitUntil turns the main looper until each state appears.
 */
package ru.melvono.kiozk.reader.articlereader

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticlesReaderViewModelTest {
    /**
     * Read on every getById call, so assigning it changes what the next load returns.
     */
    private var article: ArticleDTO? = ArticleDTO(
        id = 5, issueId = 7, slug = "five", content = "<html><body>full</body></html>",
        pages = listOf(4), magazineName = "Mag", isContentShortened = false
    )
    private val articles = fake<ArticleRepository> { name, _ -> if (name == "getById") article else null }
    /**
     * ReaderStatisticModule is generic, so the fake is made from the raw class and its instance is
     * cast to the ArticleUID form when installed.
     */
    private val statistic = Fake(ReaderStatisticModule::class.java)
    private val settings = fake<SettingsRepository>()
    private val analytics = fake<AnalyticManager>()
    /**
     * Read lazily by the fake provider, so a new value shows at its next call.
     */
    private var subscriptionStatus = 0

    @Before
    fun setUp() {
        ConnectorModule.articleRepository = articles.instance
        @Suppress("UNCHECKED_CAST")
        ConnectorModule.articleStatisticModule = statistic.instance as ReaderStatisticModule<ArticleUID>
        ConnectorModule.settingsRepository = settings.instance
        ConnectorModule.analyticManager = analytics.instance
        // The network always reports connected, and the issue repository says the issue is already
        // stored.
        ConnectorModule.networkStatusListener = fake<NetworkStatusListener> { name, _ -> if (name == "isConnected") true else null }.instance
        ConnectorModule.issueRepository = fake<IssueRepository> { name, _ -> if (name == "hasInDbSingle") true else null }.instance
        setSubscriptionStatus(0)
    }

    // The status comes from the user's subscription provider, as the user service sets it.
    private fun setSubscriptionStatus(status: Int) {
        subscriptionStatus = status
        ConnectorModule.setTokenProvider(
            fake<UserIdTokenProvider> { name, _ -> if (name == "userId") 1 else "" }.instance,
            fake<UserSubscriptionProvider> { name, _ -> if (name == "getCatalogSubscriptionStatus") subscriptionStatus else null }.instance
        )
        // The status reaches ConnectorModule asynchronously, so the helper waits until its flow
        // holds the new value.
        awaitUntil { ConnectorModule.catalogSubscriptionStatus.value == status }
    }

    private fun openReader(articleId: Int = 5, issueId: Int? = 7) =
        ArticlesReaderViewModel(articleId, issueId, openIssueReader = { _, _, _ -> })

    @Test
    fun shortenedContentShowsThePaywallAndAPaidSubscriptionReloadsIt() {
        article = article!!.copy(content = "<html><body>short</body></html>", isContentShortened = true)
        val model = openReader()
        awaitUntil { model.articlesReaderState.value.content != null }
        assertEquals(true, model.articlesReaderState.value.partial)
        assertEquals(0, model.currentSubStatus.value)
        setSubscriptionStatus(2)
        awaitUntil { model.currentSubStatus.value == 2 }

        // Status 3 (paid) is not shown: the shortened article is loaded again in full.
        article = article!!.copy(content = "<html><body>full</body></html>", isContentShortened = false)
        setSubscriptionStatus(3)
        awaitUntil { model.articlesReaderState.value.content == "<html><body>full</body></html>" }
        assertEquals(false, model.articlesReaderState.value.partial)
        assertEquals(2, model.currentSubStatus.value)
        // There are two loads: the first open and the reload on status 3. Status 2 caused no load.
        assertEquals(2, articles.calls("getById").size)
    }

    @Test
    fun anArticleWithoutContentOpensTheSubscription() {
        article = article!!.copy(content = null)
        var subscriptionOpened = false
        // Made off the main thread, so the load waits for the main looper while the screen sets
        // its callback.
        val model = runBlocking(Dispatchers.IO) { openReader() }
        model.openSubscription = { subscriptionOpened = true }
        // awaitUntil turns the main looper, which lets the waiting load run and call the callback.
        awaitUntil { subscriptionOpened }
        assertEquals(null, model.articlesReaderState.value.content)
    }

    @Test
    fun theSameFullArticleIsNotLoadedAgainAndBackClosesTheStatistic() {
        val model = openReader()
        awaitUntil { model.articlesReaderState.value.content != null }
        model.loadNewArticle(5, 7)
        // The same id and issue are already loaded with full content, so no repository call is
        // made and the count is checked at once.
        assertEquals(1, articles.calls("getById").size)
        model.loadNewArticle(6, null)
        awaitUntil { articles.calls("getById").size == 2 }
        assertEquals(ArticleUID(6, null), articles.calls("getById")[1][0])
        awaitUntil { statistic.calls("openStatistic").size == 2 }
        // openStatistic's first recorded argument is an array holding the new article id and true.
        assertEquals(listOf(6, true), (statistic.calls("openStatistic")[1][0] as Array<*>).toList())

        var finished = false
        model.finish = { finished = true }
        model.back()
        assertTrue(finished)
        // back also closes the current statistic; the test waits for the third recorded close.
        awaitUntil { statistic.calls("closeCurrentStatistic").size == 3 }
    }

    @Test
    fun fontSizeStaysWithinItsStepsAndDayModeFlipsOnce() {
        val model = openReader()
        // The size starts at 0 and may rise six steps to 6, then refuses. Going down, it stops at
        // -2.
        repeat(6) { assertTrue(model.changeFontSize(true)) }
        assertFalse(model.changeFontSize(true))
        assertEquals(6, model.articleReaderSettings.value.fontSize)
        repeat(8) { model.changeFontSize(false) }
        assertFalse(model.changeFontSize(false))
        assertEquals(-2, model.articleReaderSettings.value.fontSize)
        model.changeDayMode(false)
        model.changeDayMode(false)
        assertFalse(model.articleReaderSettings.value.dayMode)
        awaitUntil { settings.calls("isDayMode").isNotEmpty() }
        // Setting the same day mode twice writes it to the settings only once.
        assertEquals(listOf(listOf<Any?>(false)), settings.calls("isDayMode"))
    }
}
