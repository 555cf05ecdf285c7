/*
 * Sends a DELETE to v3/subscription, the path also used to subscribe, with only an expand query
 * parameter.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class UnsubscribeRequest(
    expand: String = ""
) : AppTokenRequest(
    url = "v3/subscription",
    methodType = "DELETE",
    queryParams = hashMapOf(
        "expand" to expand
    )
)
