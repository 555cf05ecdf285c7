package ru.melvono.kiozk.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.FlavorParameters
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider
import ru.melvono.kiozk.stubs.backend.BackendServer

/**
 * Test fixture: the backend stand-in (stubs/backend) on a free port, started once per test class,
 * and the repositories joined to it as MainApplication does, with a signed-in user.
 */
object StandIn {
    lateinit var server: BackendServer

    fun start() { server = BackendServer.start(0) }

    fun stop() = server.stop()

    /** Points the app at [domain] (the stand-in), joins the repositories and signs in user [userId] (token "tok-<userId>"). */
    fun join(userId: Int = 7, domain: String = server.baseUrl()) {
        System.setProperty("kiozk.apiDomain", domain)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the device's part: a device always has an ANDROID_ID
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        RepositoryModule.init(context, FlavorParameters.defaultCmsSettings)
        // the device's part: the system reports its default network (Wi-Fi) to the app's listeners
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, wifi) }
        user(userId)
    }

    /** Signs in user [userId]; the stand-in makes a user of any new token. */
    fun user(userId: Int) {
        ConnectorModule.userIdTokenProvider = object : UserIdTokenProvider {
            override fun userId() = userId
            override fun campaign() = ""
            override fun token() = "tok-$userId"
        }
    }
}
