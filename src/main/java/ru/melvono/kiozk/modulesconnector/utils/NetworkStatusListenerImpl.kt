/*
 * Tracks connectivity by registering a ConnectivityManager callback at construction and folding
 * its events into one MutableStateFlow of NetworkState. Availability comes from onAvailable and
 * onLost, the transport type from onCapabilitiesChanged, and the boolean checks read the flow's
 * current value.
 */
package ru.melvono.kiozk.modulesconnector.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NetworkStatusListenerImpl(context: Context) : NetworkStatusListener {
    var appContext: Context

    /**
     * Starts with no network, so every check returns false until a callback arrives.
     */
    private val _currentNetworkState = MutableStateFlow(NetworkState())

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // From API 24 only availability is set; onCapabilitiesChanged supplies the type.
            if (Build.VERSION.SDK_INT >= 24) {
                _currentNetworkState.update { it.copy(hasNetwork = true) }
            } else {
                // Below API 24 the type is preset to WIFI; a later onCapabilitiesChanged may
                // overwrite it.
                _currentNetworkState.update {
                    it.copy(
                        hasNetwork = true,
                        networkType = NetworkType.WIFI
                    )
                }
            }
        }

        override fun onLost(network: Network) {
            // Replaces the whole state, so the type also resets to EMPTY.
            _currentNetworkState.update { NetworkState(hasNetwork = false) }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Keeps hasNetwork and replaces only the type; WIFI wins when both transports are
            // present, and other transports give EMPTY, which isConnected treats as offline.
            _currentNetworkState.update {
                it.copy(
                    networkType = when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            NetworkType.WIFI
                        }
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                            NetworkType.MOBILE
                        }
                        else -> NetworkType.EMPTY
                    }
                )
            }
        }
    }

    init {
        appContext = context.applicationContext
        // The !! makes construction throw if the service is unavailable.
        val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)!!
        if (Build.VERSION.SDK_INT >= 24) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            // Older APIs watch any Wi-Fi or cellular network, and each callback writes the one
            // shared state.
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build(),
                networkCallback
            )
        }
    }

    /**
     * Read on every access; any exception yields null.
     */
    override val mncMcc: String?
        get() = try {
            val tManager = appContext
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tManager.simOperator
        } catch (e: java.lang.Exception) {
            null
        }

    override val currentNetworkState: StateFlow<NetworkState>
        get() = _currentNetworkState.asStateFlow()


    override fun isWiFi(): Boolean {
        return currentNetworkState.value.hasNetwork &&
                currentNetworkState.value.networkType == NetworkType.WIFI
    }

    override fun isMobile(): Boolean {
        return currentNetworkState.value.hasNetwork &&
                currentNetworkState.value.networkType == NetworkType.MOBILE
    }

    /**
     * Requires hasNetwork plus a WIFI or MOBILE type; for example, an available network with EMPTY
     * type returns false.
     */
    override fun isConnected(): Boolean {
        return currentNetworkState.value.hasNetwork &&
                (currentNetworkState.value.networkType == NetworkType.WIFI ||
                        currentNetworkState.value.networkType == NetworkType.MOBILE)
    }
}
