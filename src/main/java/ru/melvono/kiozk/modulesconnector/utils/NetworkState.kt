/*
 * Snapshot of connectivity; the defaults describe no network with EMPTY type.
 */
package ru.melvono.kiozk.modulesconnector.utils

data class NetworkState(
    val hasNetwork: Boolean = false,
    val networkType: NetworkType = NetworkType.EMPTY,
)
