package ru.melvono.kiozk

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.intl.Locale
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.inappstory.sdk.InAppStoryManager
import com.inappstory.sdk.InAppStoryService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContentTriggered
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.ScreensViewModelType
import ru.melvono.kiozk.screens.main.MainScreenViewModel
import ru.melvono.kiozk.screens.main.OnboardingShownStatus
import ru.melvono.kiozk.screens.main.ScreenTab
import ru.melvono.kiozk.screens.simplescreens.home.StoriesProcess
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.content.CacheStatus
import ru.melvono.kiozk.views.content.issue.IssueCellViewModel

/** The main shell's jobs from the program's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceStart::class, DeviceHeap::class])
class ShellJobsTest : RunningApp() {

    /**
     * The app's own application object, so the strings and system services are the ones its
     * screens use.
     */
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    @After
    override fun close() {
        super.close()
        // Runs after the inherited close, so the application goes down only once the activity side
        // has been closed.
        app.destroy()
    }

    /**
     * Polls the condition through the shared start helper with this test's compose rule, instead
     * of asserting at once.
     */
    private fun until(done: () -> Boolean) = AppStart.waitFor(compose, done = done)

    private fun text(id: Int) = app.getString(id)

    /**
     * Looks the main screen's view model up by controller name, view model type and scope key; the
     * cast fails if another type is registered under them.
     */
    private fun mainModel() = AppStart.viewModelOf("MainController", ScreensViewModelType.VM_MAIN, scopeKey = "main") as MainScreenViewModel

    /**
     * Reads a value on the activity's thread through the scenario; the non-null assertion fails if
     * the callback never ran.
     */
    private fun <T> activity(get: (MainActivityCompose) -> T): T { var value: T? = null; scenario.onActivity { value = get(it) }; return value!! }

    private fun click(label: String) {
        // Waits for a node containing the label first, since dialogs and snackbars appear some
        // time after the action that shows them; substring matching lets a label inside a longer
        // text match.
        until { compose.onAllNodesWithText(label, substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(label, substring = true).performClick()
    }

    /**
     * Matches only selectable nodes, so the tab bar item is clicked and not some other text with
     * the same words.
     */
    private fun tab(label: Int) = compose.onNode(isSelectable() and hasText(text(label))).performClick()

    private fun report(transport: Int) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities carrying only the given transport, for example TRANSPORT_CELLULAR to make
        // the app see a mobile network.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }
        // Tells every registered callback that the active network changed to these capabilities,
        // as the system would on a switch.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** From the start to the main screen: the login screen's guest login, then two interests if the app asks. */
    private fun signIn() {
        // The scenario is kept in the inherited field, which close and the tests use.
        scenario = AppStart.signInAsGuest(compose)
    }

    /** Signed in, then the app closed and started again with the network gone. */
    private fun startOffline() {
        signIn()
        // Closes the signed-in session's activity, so the launch below is a new start.
        close()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Each callback hears the network is lost before the relaunch, so the app starts with no
        // connection.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        AppStart.device()
        scenario = ActivityScenario.launch(MainActivityCompose::class.java)
        // The tab controller only has a route once the main screen is up.
        until { AppStart.route("TabController") != null }
    }

    @Test
    fun startAppliesTheLocale() {
        // A stored language that differs from the current one reloads the config, then the current one is stored
        scenario = AppStart.launch()
        // The login screen shows, so the start has run once.
        until { AppStart.route() == "login" }
        val settings = ConnectorModule.settingsRepository
        val updated = ConnectorModule.configRepository.getUpdated()
        // Stores a language that differs from the device's, so the next start finds a mismatch.
        runBlocking { settings.currentLocale("xx") }
        // The config's value before the restart, to tell whether it gets reloaded.
        val before = updated.value
        // Dropping to CREATED and back to RESUMED runs the activity's start path again without
        // relaunching it.
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        // The stored language becomes the device's once the start has handled the mismatch.
        until { runBlocking { settings.currentLocale() } == Locale.current.language }
        // A new value means the config was reloaded.
        assertNotEquals(before, updated.value)
        // the language chosen in the settings is applied as it is, with no reload
        runBlocking { settings.selectedLocale("uz") }
        val chosen = updated.value
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        // The holder reports the chosen language after the next start.
        until { LocaleHolder.currentLocale.value.language == "uz" }
        // The same config value: no reload happened for a chosen language.
        assertEquals(chosen, updated.value)
    }

    @Test
    fun reconnectReloadsTheUser() {
        // Started offline nothing loads the profile; when the network returns the main screen reloads it
        startOffline()
        // The profile is held by the entry view model's user repository, read from the activity.
        val users = activity { it.entryViewModel.userRepository }
        AppStart.server.markSubscribed(ConnectorModule.currentUserIdAndToken!!.userToken)
        AppStart.network()
        // A catalog subscription in the profile proves it was loaded again after the reconnect.
        until { users.userProfile.value?.subscriptions.orEmpty().any { it.type == "catalog" } }
    }

    @Test
    fun tabTapOpensItsRouteAndReTapPopsToItsRoot() {
        signIn()
        val main = mainModel()
        tab(R.string.issues)
        until { AppStart.route("TabController") == "issues" }
        assertEquals(ScreenTab.Issues, main.selectedTab.value)
        // Pushes a screen above the tab's root.
        NavigationController.getController("TabController").add("fresh_issues")
        tab(R.string.issues)
        // Tapping the already selected tab leaves only its root on the back stack.
        until { NavigationController.getController("TabController").entries.value.map { it.destination.route } == listOf("issues") }
        // The system back pops the pushed screen too.
        NavigationController.getController("TabController").add("fresh_issues")
        until { AppStart.route("TabController") == "fresh_issues" }
        // The system back, sent through the activity's dispatcher.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        until { NavigationController.getController("TabController").entries.value.map { it.destination.route } == listOf("issues") }
    }

    @Test
    fun startedOfflineTheShelfDownloadsOpenAndTheSnackbarLeadsThere() {
        // The main screen opens on the shelf tab's downloads
        startOffline()
        val main = mainModel()
        // The downloads entry as first shown, kept to compare by identity below.
        val downloads = AppStart.top("TabController")
        assertEquals(listOf("shelf_content", "Downloads"), listOf(downloads.destination.route, downloads.args["contentType"]))
        assertEquals(ScreenTab.MyShelf, main.selectedTab.value)
        // a tab tapped offline shows the no-connection snackbar; its link opens the downloads anew
        tab(R.string.home)
        click(text(R.string.no_connection_downloads))
        // A different entry object means the link pushed the downloads anew, even though its route
        // and arguments are the same.
        until { AppStart.top("TabController") !== downloads }
        assertEquals(listOf("shelf_content", "Downloads"), listOf(AppStart.top("TabController").destination.route, AppStart.top("TabController").args["contentType"]))
        // The selected tab stays on the shelf.
        assertEquals(ScreenTab.MyShelf, main.selectedTab.value)
    }

    @Test
    fun wiFiOnlyDownloadAsksOnMobileNetwork() {
        signIn()
        val main = mainModel()
        val settings = ConnectorModule.settingsRepository
        runBlocking { settings.useWiFiForDownloads(true) }
        // The app now sees a mobile network, so a download under the Wi-Fi-only setting must ask
        // first.
        report(NetworkCapabilities.TRANSPORT_CELLULAR)
        val issue = IssueCellViewModel.get(12)
        issue.downloadOrRemove()
        // The dialog's button labels are matched in upper case.
        click(text(R.string.cancel_button).uppercase())
        // Cancel hides the alert and leaves the issue uncached.
        until { !main.wifiAlertShown.value.visibility }
        assertEquals(CacheStatus.EMPTY, issue.downloadState.value.cacheStatus)
        // just this time: the download goes on, the setting stays
        issue.downloadOrRemove()
        click(text(R.string.just_this_time).uppercase())
        until { issue.downloadState.value.cacheStatus == CacheStatus.CACHE }
        assertTrue(runBlocking { settings.useWiFiForDownloads() })
        // always: the download goes on, the setting is stored off and a toast says so
        val other = IssueCellViewModel.get(31)
        other.downloadOrRemove()
        click(text(R.string.always).uppercase())
        until { other.downloadState.value.cacheStatus == CacheStatus.CACHE && ShadowToast.getTextOfLatestToast() == text(R.string.load_wifi_only) }
        // The setting is now stored off.
        assertEquals(false, runBlocking { settings.useWiFiForDownloads() })
    }

    @Test
    fun cellShareOpensTheSystemShareSheet() {
        signIn()
        IssueCellViewModel.get(12).share()
        // The activity's shadow records the activities it starts.
        val started = activity { shadowOf(it) }
        until { started.peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the actual send intent as its extra.
        val send = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(AppStart.server.baseUrl() + "magazine/1/12"))
    }

    @Test
    fun errorActionShowsAToast() {
        signIn()
        // Fired outside any screen; the toast's text is expected to be the given string resource.
        Actions.toastErrorAction(R.string.subscription_not_paid)
        until { ShadowToast.getTextOfLatestToast() == text(R.string.subscription_not_paid) }
    }

    @Test
    fun onboardingShowsFirstAndALinkWaitsForIt() {
        // A user who has not seen the onboarding; the stories manager is made, the onboarding shows
        InAppStoryService.getInstance()?.stories?.forEach { it.opened = false }
        // Every story was marked unopened before signing in, so the onboarding story counts as not
        // seen.
        signIn()
        val main = mainModel()
        until { main.onboardingShown.value == OnboardingShownStatus.SHOW }
        // a push link to a tab arrives meanwhile: it waits
        val link = Bundle().apply { putString("collapseKey", "kzurl"); putString("url", "https://kiozk.test/articles") }
        // Delivered as a new intent to the running activity, as a tapped push would be.
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent().putExtra("pushBundle", link)) }
        val entry = activity { it.entryViewModel }
        // The entry view model holds the link as a triggered open-tab event.
        until { entry.stateStream.value.openTabAction is StateEventWithContentTriggered }
        // The tab has not changed while the onboarding is up.
        assertEquals("home", AppStart.route("TabController"))
        // the user closes the onboarding story: the link runs
        InAppStoryManager.closeStoryReader()
        until { AppStart.route("TabController") == "articles" }
        // The onboarding is recorded as shown and the articles tab is selected.
        assertEquals(listOf(OnboardingShownStatus.SHOWN, ScreenTab.Articles), listOf(main.onboardingShown.value, main.selectedTab.value))
    }

    @Test
    fun homeListsTheUsersStories() {
        // The stories row lists the stories for everyone and the one for the user's subscription state
        signIn()
        val stories = activity { ViewModelProvider(it)[StoriesViewModel::class.java] }
        val users = activity { it.entryViewModel.userRepository }
        // The row's list reaches success before its titles are looked for.
        until { stories.storiesListViewModels["storiesList"]?.storiesState?.value == StoriesProcess.SUCCESS }
        // A story meant for everyone shows.
        until { compose.onAllNodesWithText("Lectures to listen").fetchSemanticsNodes().isNotEmpty() }
        val subscribed = users.userProfile.value?.subscriptions.orEmpty().any { it.type == "catalog" }
        // The subscribers' story shows once if the user is subscribed and not at all otherwise.
        compose.onAllNodesWithText("For subscribers").assertCountEquals(if (subscribed) 1 else 0)
    }
}
