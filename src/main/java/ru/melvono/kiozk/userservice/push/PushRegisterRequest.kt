package ru.melvono.kiozk.userservice.push

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

/**
 * Names and values pair by position; a name listed twice keeps its last value.
 */
internal class PushRegisterRequest(
    fieldNames: List<String>,
    fieldValues: List<Any>
) : AppTokenRequest(
    path = "v3/push-device",
    params = hashMapOf(),
    fields = fieldNames.zip(fieldValues).toMap(),
    method = "POST"
)
