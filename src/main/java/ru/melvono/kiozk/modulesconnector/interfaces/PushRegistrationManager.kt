/*
 * Suspending register and unregister calls, each taking a device-token string.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

interface PushRegistrationManager {

    suspend fun register(deviceToken: String)

    suspend fun unregister(deviceToken: String)
}
