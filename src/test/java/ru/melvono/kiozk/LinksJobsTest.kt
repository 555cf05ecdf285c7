package ru.melvono.kiozk

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.messaging.RemoteMessage
import com.inappstory.sdk.InAppStoryManager
import com.inappstory.sdk.stories.ui.list.StoriesList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.navigation.ApplicationRouter
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.RouteData
import ru.melvono.kiozk.push.fcm.FcmService
import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContentConsumed
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.ScreensViewModelType
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.screens.main.OnboardingShownStatus
import ru.melvono.kiozk.screens.simplescreens.home.HomeScreenViewModel
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.userservice.UserRepository_MembersInjector
import ru.melvono.kiozk.userservice.auth.AuthModuleImpl
import ru.melvono.kiozk.userservice.database.DaoProvider
import ru.melvono.kiozk.userservice.database.DbProvider

/**
 * Links, pushes and analytics coming into the running app, against the backend stand-in: the start they
 * share. One launch per class (each class runs in a JVM of its own).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class, DeviceHeap::class, AnalyticsSeen::class])
abstract class LinksStart : RunningApp() {

    companion object {
        private var signedIn = false
    }

    protected val app = ApplicationProvider.getApplicationContext<MainApplication>()

    @After
    override fun close() {
        super.close()
        app.destroy()
    }

    protected fun until(done: () -> Boolean) = AppStart.waitFor(compose, done = done)

    /** A Dynamic Links intent as Play services hands it to the app: the short link, and the deep link in its extra. */
    protected fun dynamicLink(deepLink: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://kiozk.page.link/x")).also {
        it.setClass(app, MainActivityCompose::class.java)
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData("https://kiozk.page.link/x", deepLink, 0, 0L, null, null),
            it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /** An intent for the running activity (singleTask): the system calls its onNewIntent. */
    protected fun newIntent(intent: Intent) = scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }

    protected fun top(controller: String) = NavigationController.getCreatedController(controller)?.entries?.value?.lastOrNull()

    protected fun awaitTop(controller: String, route: String, arg: Pair<String, Any?>) =
        until { top(controller)?.let { it.destination.route == route && it.args[arg.first] == arg.second } == true }

    /** An earlier run's user: signed in by the code the stand-in sent, two interests chosen, the CMS id stored. */
    protected fun signIn() = if (signedIn) Unit else runBlocking {
        val users = UserRepository().also { repository ->
            val db = DbProvider().provideAppDatabase(app)
            UserRepository_MembersInjector.create({ DaoProvider().provideUserProfileDao(db) },
                { DaoProvider().provideUserProfileSocialsDao(db) }).injectMembers(repository)
        }
        ConnectorModule.settingsRepository.setCmsId() // as the first run's splash stored it
        val auth = AuthModuleImpl(ConnectorModule.networkStatusListener)
        val session = auth.auth("+998901112233", errorCallback = null).authResponse!!.sessionId!!
        users.setUser(auth.loginCode(session, AppStart.server.lastSmsCode("+998901112233"), null).profile!!)
        users.setUserInterests(users.getUserInterests()!!.categories!!.take(2).map { it.id })
        signedIn = true
    }

    /** The returning user starts the app by [intent]; the onboarding story shows and the user closes it. */
    protected fun start(intent: Intent = Intent(app, MainActivityCompose::class.java)) {
        signIn()
        scenario = AppStart.launch(intent)
        until { AppStart.route() == "main" && AppStart.route("TabController") != null && InAppStoryManager.getInstance() != null }
        val main = AppStart.viewModelOf("MainController", ScreensViewModelType.VM_MAIN, scopeKey = "main") as MainScreenViewModel
        // the user closes the onboarding story once it shows (closing does nothing while none is open)
        until { InAppStoryManager.closeStoryReader(); main.onboardingShown.value == OnboardingShownStatus.SHOWN }
    }
}

class LinksJobsTest : LinksStart() {

    @Test
    fun linksFromOutsideAndFromAStoryOpenWhatTheyName() {
        // The launching intent's dynamic link (DynamicLinksParser) -> navigateByLink -> openLink -> ApplicationRouter -> issue
        start(dynamicLink("https://kiozk.test/magazine/1/11"))
        awaitTop("TabController", "issue", "issueId" to 11)
        // onNewIntent: an article of an issue, looked up by its slug on the stand-in, opens in the article reader
        newIntent(dynamicLink("https://kiozk.test/article/tech-weekly/chips-get-smaller"))
        awaitTop("MainController", "art_reader", "articleId" to 111)
        assertEquals(11, top("MainController")!!.args["issueId"])
        // a story from the home row, and the link in it: the reader closes, the cycle the link names opens
        NavigationController.getController("MainController").back()
        NavigationController.getController("TabController").backToFirst()
        var row: StoriesList? = null
        until { scenario.onActivity { row = storiesRow(it.window.decorView) }; row?.findViewHolderForAdapterPosition(0) != null }
        row!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        InAppStoryManager.tapLink("https://kiozk.test/audio/lectures/cycle/history-of-science")
        awaitTop("TabController", "cycle", "cycleId" to 1)
    }

    private fun storiesRow(view: View): StoriesList? = view as? StoriesList
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { storiesRow(group.getChildAt(it)) } }

    @Test
    fun routerRulesForTheLinkForms() = signIn().let { runBlocking {
        ConnectorModule.configRepository.getConfig()
        // ApplicationRouter.parseLink on the stand-in's content (the lookups go through the app's repositories)
        fun RouteData?.pair() = this?.route to this?.args
        val site = "https://kiozk.test"
        assertEquals("issue" to mapOf("issueId" to 12), ApplicationRouter.parseLink("$site/promo/magazine/1/12").pair())
        assertEquals("issue" to mapOf("issueId" to 31), ApplicationRouter.parseLink("$site/magazine/3").pair())
        assertNull(ApplicationRouter.parseLink("$site/magazine/no-such-magazine"))
        assertEquals("art_reader" to mapOf("articleId" to 501, "source" to ""),
            ApplicationRouter.parseLink("$site/article/morning-news-digest").pair())
        assertEquals("cycle" to mapOf("cycleId" to 1), ApplicationRouter.parseLink("$site/audio/a/b/1").pair())
        assertEquals("podcasts" to mapOf("categoryIndex" to 1), ApplicationRouter.parseLink("$site/audio/history").pair())
        assertEquals("issues" to mapOf("categoryIndex" to 1), ApplicationRouter.parseLink("$site/magazines/science").pair())
        assertEquals("articles" to mapOf("categoryIndex" to 2), ApplicationRouter.parseLink("$site/articles/category/lifestyle").pair())
        assertEquals("about" to mapOf("about_tab" to 1), ApplicationRouter.parseLink("$site/offer").pair())
        assertEquals("search_results" to emptyMap<String, Any?>(), ApplicationRouter.parseLink("$site/search").pair())
        // what can't open: an episode's id is kept under the blank key, a query string throws, bonuses and non-web links give nothing
        assertEquals(null to mapOf("type" to "podcast", "" to "201"), ApplicationRouter.parseLink("$site/audio/episode/201").pair())
        assertTrue(runCatching { ApplicationRouter.parseLink("$site/search?q=moon") }.exceptionOrNull() is IndexOutOfBoundsException)
        assertNull(ApplicationRouter.parseLink("$site/my-bonuses"))
        assertNull(ApplicationRouter.parseLink("kiozk://magazine/1/11"))
    } }
}

class LinksPushTest : LinksStart() {

    @Test
    fun aPushIsShownItsTapOpensItsLinkAndAStatusPushRefreshesTheProfile() {
        // A link push as Firebase hands it to the service -> PushParser -> PushNotificationManager's notification
        start()
        val service = Robolectric.setupService(FcmService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "kzurl"); putString("url", "https://kiozk.test/magazine/money-monthly"); putString("title", "New issue")
        }))
        val system = app.getSystemService(NotificationManager::class.java)
        until { shadowOf(system).allNotifications.any { it.extras.getString("android.title") == "New issue" } }
        // the tap: the content intent starts MainActivityCompose (singleTask: the running one gets it) with the push bundle
        shadowOf(system).allNotifications.first { it.extras.getString("android.title") == "New issue" }.contentIntent.send()
        val tap = generateSequence { shadowOf(app).nextStartedActivity }.first { it.hasExtra("pushBundle") }
        assertEquals(MainActivityCompose::class.java.name, tap.component!!.className)
        newIntent(tap)
        awaitTop("TabController", "issue", "issueId" to 21)
        // a subscription status push: the profile is read again and shows the subscription the stand-in now holds
        var users: UserRepository? = null
        scenario.onActivity { users = it.entryViewModel.userRepository }
        assertTrue(users!!.userProfile.value!!.subscriptions.isNullOrEmpty())
        AppStart.server.markSubscribed(ConnectorModule.currentUserIdAndToken!!.userToken)
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("name", "ActiveSubscription") }))
        until { !users!!.userProfile.value!!.subscriptions.isNullOrEmpty() }
    }
}

class LinksColdPushTest : LinksStart() {

    @Test
    fun aPushTapThatStartsTheAppOpensItsLink() {
        // The notification's tap when the app is not running: the launching intent carries the push bundle
        start(Intent(app, MainActivityCompose::class.java).putExtra("pushBundle", Bundle().apply {
            putString("collapseKey", "kzurl"); putString("url", "https://kiozk.test/magazine/money-monthly")
        }))
        awaitTop("TabController", "issue", "issueId" to 21)
    }
}

class LinksBannerTest : LinksStart() {

    @Test
    fun anAudioCategoryBannerOpensTheAudioTabOnThatCategory() {
        // The home feed's banner for an audio category opens it as /audio/<category> does (the entry's tab action)
        start()
        (AppStart.viewModelOf("TabController", ScreensViewModelType.VM_HOME) as HomeScreenViewModel).openAudioCategory(2)
        awaitTop("TabController", "podcasts", "categoryIndex" to 1)
        var entry: EntryViewModel? = null
        scenario.onActivity { entry = it.entryViewModel }
        until { entry!!.stateStream.value.openTabAction is StateEventWithContentConsumed } // the audio screen took it
    }
}

class LinksAnalyticsTest : LinksStart() {

    @Test
    fun screensAndActionsReachFirebaseAnalytics() {
        // GoogleAnalyticManager (MainApplication's) -> FirebaseAnalytics.logEvent, with the names and parameters the code gives
        start()
        assertEquals(ConnectorModule.currentUserIdAndToken!!.userId.toString(), AnalyticsSeen.userId)
        assertTrue(AnalyticsSeen.screens().toString(), AnalyticsSeen.screens().contains("MainScreen" to "home"))
        newIntent(dynamicLink("https://kiozk.test/audio/lectures/cycle/money-basics"))
        until { AnalyticsSeen.screens().contains("PodcastCycleScreen_2" to "cycle") && AnalyticsSeen.events.any { it.first == "PodcastCycle" } }
        val open = AnalyticsSeen.events.last { it.first == "PodcastCycle" }.second!!
        assertEquals(listOf("Open", "2 Money basics"), listOf(open.getString("Action"), open.getString("Label")))
    }
}

/** What reaches Firebase Analytics: FirebaseAnalytics' logEvent and setUserId are seen, then run as they are. */
@Implements(FirebaseAnalytics::class)
class AnalyticsSeen {
    @RealObject
    private lateinit var real: FirebaseAnalytics

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name to params?.let { Bundle(it) } // as given: Firebase may rework the bundle it is handed
        reflector(Real::class.java, real).logEvent(name, params)
    }

    @Implementation
    fun setUserId(id: String?) {
        userId = id
        reflector(Real::class.java, real).setUserId(id)
    }

    @ForType(FirebaseAnalytics::class)
    interface Real {
        @Direct fun logEvent(name: String, params: Bundle?)
        @Direct fun setUserId(id: String?)
    }

    companion object {
        val events = CopyOnWriteArrayList<Pair<String, Bundle?>>()
        @Volatile var userId: String? = null

        fun screens() = events.filter { it.first == FirebaseAnalytics.Event.SCREEN_VIEW }
            .map { it.second!!.getString(FirebaseAnalytics.Param.SCREEN_NAME) to it.second!!.getString(FirebaseAnalytics.Param.SCREEN_CLASS) }
    }
}

class LinksAfterOnboardingTest : LinksStart() {

    @Test
    fun aReturningUsersTabLinkOpensAfterTheStart() {
        // The user closed the onboarding on an earlier start; started again by a tab link, with no onboarding
        // story left, the start goes on to the link
        start()
        close()
        scenario = AppStart.launch(dynamicLink("https://kiozk.test/podcasts"))
        until { AppStart.route("TabController") == "podcasts" }
    }
}
