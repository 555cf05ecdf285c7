package ru.melvono.kiozk.reader

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.melvono.kiozk.FlavorParameters
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider
import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider
import ru.melvono.kiozk.reader.utils.ReaderModule
import ru.melvono.kiozk.repository.RepositoryModule
import ru.melvono.kiozk.stubs.backend.BackendServer
import ru.melvono.kiozk.views.ViewsModule

/**
 * The readers' job tests join the app as MainApplication does, against the backend stand-in on
 * this machine, with a signed-in user who has no subscription. Tests that use it run in a
 * Robolectric sandbox of their own ([CONFIG_KEY]), so the app's request builder there takes this
 * server's address.
 */
object ReaderBackend {
    const val CONFIG_KEY = "ru.melvono.kiozk.reader.backend"
    const val TOKEN = "reader-token"

    val server: BackendServer = BackendServer.start(0).also {
        System.setProperty("kiozk.apiDomain", it.baseUrl())
    }

    /** The user's subscription as the backend's profile tells it: none, unless a test grants one. */
    object Unpaid : UserSubscriptionProvider {
        override fun allMagazines() = emptyList<Int>()
        override fun magazine(id: Int) = false
        override fun catalogSubscription() = false
        override fun getCatalogSubscriptionStatus() = 0
        override fun catalogAccess() = false
        override fun catalogAccessTill() = 0L
    }

    fun start(analytics: AnalyticManager) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The device's part: a device always has an ANDROID_ID.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        RepositoryModule.init(context, FlavorParameters.defaultCmsSettings)
        // The device's part: its default network, Wi-Fi, is up.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance().also { capabilities ->
                shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            })
        }
        ConnectorModule.analyticManager = analytics
        ConnectorModule.setTokenProvider(object : UserIdTokenProvider {
            override fun userId() = 5
            override fun campaign() = ""
            override fun token() = TOKEN
        }, Unpaid)
        ReaderModule.init(ConnectorModule.networkStatusListener)
        // The host's part: the app's entry sets the bottom padding the lists keep free.
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(0f)
    }
}
