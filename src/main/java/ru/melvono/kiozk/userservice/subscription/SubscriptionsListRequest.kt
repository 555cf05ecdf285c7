/*
 * Requests v3/subscription with the given mncmcc, version 2 and platform android as query
 * parameters; no method is passed, so the AppTokenRequest default applies.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class SubscriptionsListRequest(
    val mncmcc: String?
) : AppTokenRequest(
    url = "v3/subscription",
    queryParams = hashMapOf(
        "mncmcc" to mncmcc,
        "v" to 2,
        "platform" to "android"
    )
)
