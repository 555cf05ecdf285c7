/*
 * Gates user actions on connectivity, falling back to a cache check or to a custom or default
 * no-connection action.
 */
package ru.melvono.kiozk.modulesconnector.utils

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions

suspend fun checkConnectionOrCacheAndInvoke(cache: (suspend () -> Boolean), action: () -> Unit) {
    if (ConnectorModule.networkStatusListener.isConnected()) {
        action.invoke()
    } else {
        // The cache check runs only when offline.
        val isCached = cache.invoke()
        if (isCached) {
            action.invoke()
        } else {
            Actions.noConnectionAction()
        }
    }
}

fun checkConnectionAndInvoke(
    checkConnection: Boolean = true,
    customAction: (() -> Unit)? = null,
    action: () -> Unit
) {
    // Passing checkConnection as false runs the action unconditionally; customAction replaces the
    // default offline handler.
    if (!checkConnection || ConnectorModule.networkStatusListener.isConnected()) {
        action.invoke()
    } else {
        if (customAction != null) {
            customAction.invoke()
        } else {
            Actions.noConnectionAction()
        }
    }
}
