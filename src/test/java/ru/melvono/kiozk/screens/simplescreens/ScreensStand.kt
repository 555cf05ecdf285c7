package ru.melvono.kiozk.screens.simplescreens

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.audio.core.AudioPlayerViewModelImpl
import ru.melvono.kiozk.audio.core.PlayerControlImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.userservice.UserStand
import ru.melvono.kiozk.views.ViewsModule

/**
 * Test fixture for the screens: the user stand (backend stand-in, repositories, user repository), the
 * device's Wi-Fi reported to the app, and the views and player joined as MainApplication joins them.
 */
class ScreensStand {
    val stand = UserStand()
    val users get() = stand.users
    val network get() = ConnectorModule.networkStatusListener

    init {
        val cm = stand.context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, wifi) }
        ViewsModule.context = stand.context
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(0f)
        ConnectorModule.playerControl = PlayerControlImpl
        ConnectorModule.audioPlayerViewModel = AudioPlayerViewModelImpl
        // A new phone user, signed in by the code the stand-in sent
        runBlocking { stand.signInByPhone((PHONE + next++).toString()) }
    }

    fun close() = stand.close()

    companion object {
        private const val PHONE = 998905500000L
        private var next = 1
    }

    /** Waits (running the main looper) until [check] holds, at most 10 s. */
    fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        return check()
    }
}
