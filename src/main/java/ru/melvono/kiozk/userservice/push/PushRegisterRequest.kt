/*
 * POSTs to v3/push-device with fields paired by position; zip drops any names or values beyond the
 * shorter list.
 */
package ru.melvono.kiozk.userservice.push

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class PushRegisterRequest(
    fieldNames: List<String>,
    fieldValues: List<Any>
) : AppTokenRequest(
    url = "v3/push-device",
    queryParams = hashMapOf(),
    fieldParams = fieldNames.zip(fieldValues).toMap(),
    methodType = "POST"
)
