/*
 * Sends a DELETE to the same v3/push-device path as registration, with only the device token as a
 * field.
 */
package ru.melvono.kiozk.userservice.push

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class PushUnregisterRequest(
    deviceToken: String
) : AppTokenRequest(
    url = "v3/push-device",
    queryParams = hashMapOf(),
    fieldParams = hashMapOf("device_token" to deviceToken),
    methodType = "DELETE"
)
