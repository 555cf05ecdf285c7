/*
 * No-op NetworkStatusListener: isWiFi, isMobile and isConnected all return false and mncMcc is
 * always null, so callers see no network.
 */
package ru.melvono.kiozk.modulesconnector.utils

import kotlinx.coroutines.flow.StateFlow

object EmptyNetworkStatusChecker : NetworkStatusListener {
    override val mncMcc: String?
        get() = null

    override fun isWiFi(): Boolean {
        return false
    }

    override fun isMobile(): Boolean {
        return false
    }

    override fun isConnected(): Boolean {
        return false
    }

    override val currentNetworkState: StateFlow<NetworkState>
        get() = TODO("Not yet implemented")

}
