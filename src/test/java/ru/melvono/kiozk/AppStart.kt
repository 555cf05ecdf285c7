package ru.melvono.kiozk

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Debug
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.stubs.backend.BackendServer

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

    fun launch(): ActivityScenario<MainActivityCompose> {
        device()
        val scenario = ActivityScenario.launch(MainActivityCompose::class.java)
        network()
        return scenario
    }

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
