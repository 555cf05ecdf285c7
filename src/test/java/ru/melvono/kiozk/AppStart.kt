package ru.melvono.kiozk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Debug
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.screens.ScreensViewModelType
import ru.melvono.kiozk.screens.login.LoginViewModel
import ru.melvono.kiozk.screens.logincategories.LoginCategoriesViewModel
import ru.melvono.kiozk.stubs.backend.BackendServer

/**
 * A test class over the running app: the backend stand-in for the class (started before Robolectric makes the
 * application), a compose rule for the activity that a test launches, and that activity closed after each test.
 */
abstract class RunningApp {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppStart.startBackend()
        @AfterClass @JvmStatic fun stop() = AppStart.stopBackend()
    }

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(MainThreadTestDispatcher())
    protected lateinit var scenario: ActivityScenario<MainActivityCompose>

    @After
    open fun close() {
        if (::scenario.isInitialized) scenario.close()
    }
}

/**
 * Test fixture: the program's start under Robolectric. The backend stand-in runs on a free port and
 * the app is pointed at it (kiozk.apiDomain) before Robolectric makes MainApplication; then
 * MainActivityCompose is launched as the launcher would, the device's part done (ANDROID_ID, the
 * default network reported), and the main looper run until the entry host shows a screen.
 */
object AppStart {
    lateinit var server: BackendServer

    /** Before the application is made (a @BeforeClass): the stand-in and the app's setting. */
    fun startBackend() {
        server = BackendServer.start(0)
        System.setProperty("kiozk.apiDomain", server.baseUrl())
    }

    fun stopBackend() = server.stop()

    /** The device's part: a device always has an ANDROID_ID. */
    fun device() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** The device's part: the system reports its default network (Wi-Fi) to the app's listeners. */
    fun network() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, wifi) }
    }

    /** Launched as the launcher does, or by [intent] (a link, a push's tap). */
    fun launch(intent: Intent? = null): ActivityScenario<MainActivityCompose> {
        device()
        val scenario = intent?.let { ActivityScenario.launch<MainActivityCompose>(it) } ?: ActivityScenario.launch(MainActivityCompose::class.java)
        network()
        return scenario
    }

    /**
     * A fresh start (the routes outlive a test in this JVM; the app starts with none) until the login screen shows,
     * or, for a user the app knows, the interests or the main screen. The login's answers (auth's "auth_verify") go
     * to the login screen's own host, AuthController, which only the screen's composition makes: it is waited for.
     */
    fun launchFresh(compose: ComposeTestRule): ActivityScenario<MainActivityCompose> {
        NavigationController.clear()
        val scenario = launch()
        waitFor(compose, "login, interests or main") { loginShown() || route() in listOf("login_categories", "main") }
        return scenario
    }

    fun loginShown() = route() == "login" && route("AuthController") == "auth"

    /**
     * A guest signs in: loginGuest, as the guest entry (SkipButtonClick) would call it (the entry itself is never
     * shown, hasSkip is never set), then two interests saved as the categories screen saves them; the main screen's
     * home tab shows. (The stand-in knows the device's guest again in a later test, with its interests.)
     */
    fun signInAsGuest(compose: ComposeTestRule): ActivityScenario<MainActivityCompose> {
        val scenario = launchFresh(compose)
        if (route() == "login") {
            (viewModelOf("MainController", ScreensViewModelType.VM_LOGIN) as LoginViewModel).loginGuest()
            waitFor(compose, "interests or main") { route() in listOf("login_categories", "main") }
        }
        if (route() == "login_categories") {
            val categories = viewModelOf("MainController", ScreensViewModelType.VM_LOGIN_CATEGORIES) as LoginCategoriesViewModel
            categories.categoriesList.value.take(2).forEach { categories.clickCategory(it.id) }
            categories.setCategories()
        }
        // (the tab host comes with the main screen's composition, which the compose rule drives)
        waitFor(compose, "home") { route() == "main" && route("TabController") == "home" }
        return scenario
    }

    /** The view model the top entry of [controller] keeps under [scopeKey] or [id], as its screen gets it. */
    fun viewModelOf(controller: String, id: String, scopeKey: String? = null) =
        top(controller).let { it.getNavViewModel(scopeKey, id, it.args) }

    /** The entry on top of [controller]. */
    fun top(controller: String = "MainController") = NavigationController.getCreatedController(controller)!!.entries.value.last()

    /** Runs the main looper and Compose's frames (the compose rule's clock) until [done], for at most 30 s. */
    fun waitFor(compose: ComposeTestRule, what: String = "condition", done: () -> Boolean) =
        compose.waitUntil(what, 30_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /** The route on top of [controller], once there is one. */
    fun route(controller: String = "MainController"): String? =
        NavigationController.getCreatedController(controller)?.entries?.value?.lastOrNull()?.destination?.route

    /** Runs the main looper (the app's work is on other threads too) until [done] or [millis] pass. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** The activity's window drawn into a PNG file (native graphics). */
    fun screenshot(scenario: ActivityScenario<MainActivityCompose>, file: File): File {
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file
    }
}

/**
 * The device's part before the app's own start (tests: `@Config(shadows = [DeviceStart::class])`): when the
 * application's base onCreate runs (MainApplication calls it first), the device has an ANDROID_ID and
 * FirebaseApp is started, as firebase-common's FirebaseInitProvider starts it on a device before the
 * application is created (Robolectric installs no content providers).
 */
@Implements(Application::class)
class DeviceStart : ShadowApplication() {
    @RealObject
    private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
    }
}

/** The device's part: a device reports the size of its native heap (Robolectric's Debug reports 0, which the main screen divides by). */
@Implements(Debug::class)
class DeviceHeap {
    companion object {
        @JvmStatic @Implementation fun getNativeHeapSize(): Long = Runtime.getRuntime().totalMemory()
        @JvmStatic @Implementation fun getNativeHeapFreeSize(): Long = Runtime.getRuntime().freeMemory()
    }
}
