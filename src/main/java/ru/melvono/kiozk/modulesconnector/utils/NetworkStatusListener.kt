/*
 * Contract exposing connectivity as an observable StateFlow plus instant checks and an operator
 * code.
 */
package ru.melvono.kiozk.modulesconnector.utils

import kotlinx.coroutines.flow.StateFlow

interface NetworkStatusListener {

    val currentNetworkState: StateFlow<NetworkState>

    fun isWiFi(): Boolean

    fun isMobile(): Boolean

    fun isConnected(): Boolean

    val mncMcc: String?
}
