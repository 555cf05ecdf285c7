/*
 * Registers this device's Firebase push token with the server through the connector's push
 * registration manager, and only when Google Play services are available. register uses the stored
 * current token if there is one; otherwise it asks Firebase for a token and finishes on the IO
 * scope from the completion listener. registerToken skips the server call when the token equals
 * the last registered one.
 */
package ru.melvono.kiozk.push.fcm

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.R
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository

object FcmAPI {
    val settingsRepository: SettingsRepository = ConnectorModule.settingsRepository

    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())

    suspend fun register(context: Context) {
        if (!hasPlayServices(context)) return
        val pushDeviceToken = settingsRepository.currentPushDeviceToken()
        if (pushDeviceToken == null) {
            // No stored token yet: request one from Firebase and register it
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                coroutineScope.launch {
                    try {
                        // it.result throws if the Firebase task failed, so the catch turns a
                        // failed token request into the error toast.
                        registerToken(it.result)
                    } catch (e: Exception) {
                        Actions.toastErrorAction.invoke(R.string.play_services_requires)
                    }
                }
            }
        } else {
            registerToken(pushDeviceToken)
        }
    }

    private fun hasPlayServices(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            context
        ) == ConnectionResult.SUCCESS
    }

    private suspend fun registerToken(token: String) {
        val registeredPushDeviceToken = settingsRepository.registeredPushDeviceToken()
        // Already registered on the server with this token
        if (token == registeredPushDeviceToken) return
        ConnectorModule.pushRegistrationManager.register(token)
        // Both settings are written only after register returns, so a throwing server call leaves
        // them unchanged and a later call tries again.
        settingsRepository.currentPushDeviceToken(token)
        settingsRepository.registeredPushDeviceToken(token)
    }
}
