package ru.melvono.kiozk.screens.simplescreens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.viewModelScope
import java.time.Duration
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.AppStart
import ru.melvono.kiozk.DeviceHeap
import ru.melvono.kiozk.DeviceStart
import ru.melvono.kiozk.RunningApp
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.ScreensViewModelType
import ru.melvono.kiozk.screens.articlesreader.ArticlesReaderScreenViewModel
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenViewModel
import ru.melvono.kiozk.screens.simplescreens.loadavatar.LoadAvatarViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.content.article.ArticleCellViewModel
import ru.melvono.kiozk.views.content.issue.IssueCellViewModel

/**
 * The content screens' destinations drawn by the app as it runs (MainApplication, MainActivityCompose,
 * the tab host) against the backend stand-in: a guest signs in, then each screen is opened through its
 * tab or its route and shows what its view model loaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class, DeviceHeap::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DestinationsTest : RunningApp() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val tabs get() = NavigationController.getCreatedController("TabController")!!

    private fun text(id: Int) = context.getString(id)

    private fun waitText(text: String) {
        try {
            compose.waitUntil(30_000) { compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: Throwable) {
            println(compose.onAllNodes(isRoot()).onFirst().printToString(Int.MAX_VALUE))
            throw e
        }
    }

    private fun click(text: String) = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).onFirst().performClick()

    private fun tab(label: Int) =
        compose.onNode(hasText(text(label)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

    /** A guest signs in (the fixture's AppStart.signInAsGuest): the home tab shows. */
    @Before
    fun signInAsGuest() {
        scenario = AppStart.signInAsGuest(compose)
    }

    @Test
    fun theHomeFeedShowsItsSections() {
        waitText(text(R.string.editors_choice))
        waitText("Tech Weekly")
        waitText("Morning news digest")
    }

    /** What the home feed's banners open for an issue's article and for a magazine (the pager's own tap is ListJobsTest's). */
    @Test
    fun bannersOpenAnIssuesArticleAndAMagazinesLastIssue() {
        val home = AppStart.viewModelOf("TabController", ScreensViewModelType.VM_HOME) as HomeScreenViewModel
        home.openIssueArticle(211)
        AppStart.waitFor(compose) { AppStart.route() == "art_reader" }
        assertEquals(listOf(21, 211), AppStart.top().args.let { listOf(it["issueId"], it["articleId"]) })
        // (a tap within the feed's click pause, 300 ms, is dropped)
        AppStart.idleUntil(400) { false }
        home.openMagazine(3)
        AppStart.waitFor(compose) { AppStart.route("TabController") == "issue" }
        assertEquals(31, AppStart.top("TabController").args["issueId"])
    }

    /** The issue screen shows the magazine's other issues and the issues read with it; a tap on one opens it. */
    @Test
    fun theIssueScreenShowsItsCarouselsAndOneOpens() {
        tabs.replace("issue", hashMapOf("issueId" to 21))
        waitText(text(R.string.all_issues))
        waitText(text(R.string.read_with))
        // (an issue cell of a carousel)
        val cell = hasText("Money Monthly") and hasClickAction() and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        compose.waitUntil(30_000) { compose.onAllNodes(cell).fetchSemanticsNodes().isNotEmpty() }
        // (the carousels lie below the issue, in the screen's list)
        compose.onAllNodes(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).onFirst().performScrollToNode(cell)
        compose.onAllNodes(cell).onFirst().performClick()
        AppStart.waitFor(compose) { AppStart.top("TabController").args["issueId"] == 22 }
    }

    /** A source article opened from an article cell shows in the reader, its open and (on Back) its close reach the stand-in. */
    @Test
    fun aSourceArticleFromACellIsReadAndClosed() {
        fun statistic(kind: String) = AppStart.server.statistics().any { it["kind"] == "article/$kind" && it["id"] == "501" }
        tab(R.string.articles)
        // (the category tabs come with the categories' answer)
        val business = hasText("Business") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        compose.waitUntil(30_000) { compose.onAllNodes(business).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(business).performClick()
        waitText("Morning news digest")
        click("Morning news digest")
        AppStart.waitFor(compose) { AppStart.route() == "art_reader" }
        val reader = (AppStart.viewModelOf("MainController", ScreensViewModelType.VM_ARTICLES_READER) as ArticlesReaderScreenViewModel).readerViewModel
        // (the reader sets the content 300 ms after the answer, on the main looper's clock)
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            reader.articlesReaderState.value.content != null && statistic("open")
        }
        // (Back before the open's answer has reached the app finds no session to close: time for it)
        AppStart.idleUntil(1000) { false }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppStart.waitFor(compose) { AppStart.route() == "main" && statistic("close") }
    }

    /** An article opened again, after its screen was left without the reader's Back, opens its issue from the reader. */
    @Test
    fun anArticleOpenedAgainOpensItsIssue() {
        val home = AppStart.viewModelOf("TabController", ScreensViewModelType.VM_HOME) as HomeScreenViewModel
        fun openArticle(): ArticlesReaderScreenViewModel {
            home.openIssueArticle(121)
            AppStart.waitFor(compose) { AppStart.route() == "art_reader" }
            return AppStart.viewModelOf("MainController", ScreensViewModelType.VM_ARTICLES_READER) as ArticlesReaderScreenViewModel
        }
        // (a link opened while reading empties the main stack; the screen's model is then cleared)
        val first = openArticle()
        NavigationController.getController("MainController").backToFirst()
        AppStart.waitFor(compose) { !first.viewModelScope.isActive }
        // (a tap within the feed's click pause, 300 ms, is dropped)
        AppStart.idleUntil(400) { false }
        // (the issue's cell, as a list fills it: the reader asks it whether the issue is open)
        IssueCellViewModel.get(12).update(runBlocking { ConnectorModule.issueRepository.getById(12, false) }!!)
        openArticle().readerViewModel.openIssue()
        AppStart.waitFor(compose) { AppStart.route() == "reader" && AppStart.top().args["issueId"] == 12 }
    }

    /** An article that comes without content (as a backend may answer) opens the subscription. */
    @Test
    fun anArticleWithoutContentOpensTheSubscription() {
        val articles = ConnectorModule.articleRepository
        ConnectorModule.articleRepository = object : ArticleRepository by articles {
            override suspend fun getById(uid: ArticleUID, offline: Boolean, full: Boolean) = articles.getById(uid, offline, full)?.copy(content = null)
        }
        try {
            (AppStart.viewModelOf("TabController", ScreensViewModelType.VM_HOME) as HomeScreenViewModel).openIssueArticle(212)
            AppStart.waitFor(compose) { AppStart.route() == "subscribe" }
        } finally {
            ConnectorModule.articleRepository = articles
        }
    }

    /** An issue downloads whole after one of its articles was downloaded on its own (that article is kept). */
    @Test
    fun anIssueDownloadsAfterOneOfItsArticles() {
        val article = ArticleCellViewModel.get(121, 12)
        article.downloadOrRemove()
        AppStart.waitFor(compose) { article.downloadState.value.cacheStatus == CacheStatus.CACHE }
        val issue = IssueCellViewModel.get(12)
        issue.downloadOrRemove()
        AppStart.waitFor(compose) { issue.downloadState.value.cacheStatus == CacheStatus.CACHE }
    }

    /** A /search link (no query comes by a link) opens the search results with an empty query. */
    @Test
    fun aSearchLinkOpensTheSearchResults() {
        Actions.navigateByLink("https://kiozk.test/search")
        AppStart.waitFor(compose) { AppStart.route("TabController") == "search_results" }
        // the results' page tabs show beside the bottom bar's tabs of the same names
        AppStart.waitFor(compose) { compose.onAllNodes(hasText(text(R.string.audio))).fetchSemanticsNodes().size > 1 }
    }

    /** The profile shows the avatar first; a tap opens the camera/gallery sheet, the gallery the picker; the cropped image reaches the stand-in. */
    @Test
    fun theProfileAvatarOpensThePhotoSheet() {
        tabs.add("profile")
        waitText(text(R.string.birthday))
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image) and hasClickAction()
            and hasAnyAncestor(hasScrollToIndexAction() and hasAnyDescendant(hasText(text(R.string.birthday))))).performClick()
        waitText(text(R.string.make_photo))
        click(text(R.string.gallery))
        AppStart.waitFor(compose) { AppStart.route("TabController") == "avatar" }
        assertEquals(true, AppStart.top("TabController").args["isGallery"])
        var picker: Intent? = null
        AppStart.waitFor(compose) { scenario.onActivity { picker = shadowOf(it).nextStartedActivityForResult?.intent }; picker != null }
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker!!.action to picker!!.type)
        // (the crop the screen makes of a picked image: the upload goes on after the screen has closed)
        lateinit var users: UserRepository
        scenario.onActivity { users = it.entryViewModel.userRepository }
        val avatar = AppStart.viewModelOf("TabController", ScreensViewModelType.VM_LOAD_AVATAR) as LoadAvatarViewModel
        avatar.uploadBitmap(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888), 0, 0, 80)
        AppStart.waitFor(compose) { AppStart.route("TabController") == "profile" && users.userProfile.value?.photo != null }
    }

    /** An operator subscriber's shelf shows the operator's brand; Unsubscribe ends the subscription. */
    @Test
    fun anOperatorSubscriberUnsubscribesFromTheShelf() {
        AppStart.server.markOperatorSubscribed(ConnectorModule.currentUserIdAndToken!!.userToken)
        // (by its route: the player an earlier test left open lies over the bottom bar in Robolectric's window, whose
        // screenHeightDp counts the system bars a device's leaves out)
        tabs.replace("my_shelf")
        waitText(text(R.string.operator_name_beeline_kiozk))
        waitText("${text(R.string.subscription_status_title)} Active")
        click(text(R.string.unsubscribe))
        AppStart.waitFor(compose) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText(text(R.string.unsubscribe)) and hasAnyAncestor(isDialog())).performClick()
        waitText(text(R.string.no_subscription_title))
    }

    @Test
    fun theAudioTabShowsTheCategoriesAndTheirAudio() {
        tab(R.string.audio)
        waitText("Business books")
        waitText("The lean startup in brief")
        assertEquals("podcasts", AppStart.route("TabController"))
    }

    @Test
    fun myShelfShowsTheUnpaidStatusAndOffersAPromoCode() {
        tab(R.string.my_shelf_tab)
        waitText(text(R.string.no_subscription_title))
        waitText(text(R.string.promo_code_title))
    }

    @Test
    fun theProfileKeepsAChangedName() {
        tabs.add("profile")
        waitText(text(R.string.hint_first_name))
        click(text(R.string.hint_first_name))
        waitText(text(R.string.continue_button))
        val fields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
        fields[0].performTextReplacement("Ann")
        fields[1].performTextReplacement("Lee")
        click(text(R.string.continue_button))
        // The dialog closes when the save has returned (the rows may yet show the user as the screen's
        // own read on opening found it, when that answer comes last)
        compose.waitUntil(30_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        // The profile opened again shows the saved name (the user repository, then the stand-in)
        tabs.back()
        tabs.add("profile")
        waitText("Ann")
        waitText("Lee")
    }

    /** A guest plays an unpaid episode (a preview); at its end the app offers the subscription. */
    @Test
    fun aShortPreviewEndsWithTheSubscribePrompt() {
        // (an unpaid lecture in the home feed's editors' choice; its cell plays it)
        waitText("What money is")
        click("What money is")
        // (the player's thread waits on the device clock, which Robolectric moves only when told: time passes; the
        // prompt's state is read, as the tree read waits for Compose to be idle, which a playing player's frames can keep off)
        val main = AppStart.viewModelOf("MainController", ScreensViewModelType.VM_MAIN, scopeKey = "main") as MainScreenViewModel
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            main.subscribeAlertShown.value.visibility
        }
        // (from here the test clock moves a frame a turn by hand: while it moves itself, Compose counts as idle only once
        // nothing on screen waits for a frame, and under load an endless animation could still be running here)
        compose.mainClock.autoAdvance = false
        val prompt = hasText(text(uz.beeline.kiosk.R.string.sub_short_content_title), substring = true, ignoreCase = true)
        compose.waitUntil(30_000) { compose.mainClock.advanceTimeByFrame(); compose.onAllNodes(prompt).fetchSemanticsNodes().isNotEmpty() }
        click(text(R.string.sub_short_content_action))
        compose.waitUntil(30_000) { compose.mainClock.advanceTimeByFrame(); AppStart.route() == "subscribe" }
        // (the player is the process's one: closed as the panel's cross closes it, so the next test starts without it)
        ConnectorModule.playerControl.stopAndDestroyPlayer(context)
    }

    @Test
    fun theArticlesTabShowsTheArticles() {
        tab(R.string.articles)
        assertEquals("articles", AppStart.route("TabController"))
        waitText(text(R.string.recommend_category))
        waitText("Robots in the kitchen")
    }

    @Test
    fun theIssuesTabListsTheIssuesOfACategory() {
        tab(R.string.issues)
        assertEquals("issues", AppStart.route("TabController"))
        waitText("Science")
        waitText("Money Monthly")
    }

    @Test
    fun theLecturesAndSummariesListsShowTheirItems() {
        tabs.replace("lectures")
        waitText("History of science")
        tabs.replace("summaries")
        waitText("Thinking, fast and slow in brief")
    }
}
