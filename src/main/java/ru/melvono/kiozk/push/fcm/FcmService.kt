/*
 * Receives Firebase callbacks: it stores new tokens as the current push token, and it parses
 * incoming messages and dispatches them by collapse key. Messages that PushParser returns null
 * for, or whose key matches neither case, are ignored.
 */
package ru.melvono.kiozk.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions

class FcmService : FirebaseMessagingService() {

    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        coroutineScope.launch {
            // Only the current token changes here, so the next FcmAPI.register sees it differs
            // from the registered token and sends it to the server.
            ConnectorModule.settingsRepository.currentPushDeviceToken(token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = PushParser.parse(message.data)
        if (data != null){
            when (data.collapseKey) {
                 "kzurl" -> {
                     Actions.sendNotification.invoke(data)
                 }
                "SubscriptionStatusChanges" -> {
                    coroutineScope.launch {
                        Actions.subStatusChange.invoke()
                    }
                }
            }
        }
    }
}
