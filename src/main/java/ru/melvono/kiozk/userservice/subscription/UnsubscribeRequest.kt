package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

/**
 * DELETE on the subscription path; only expand is sent, with no sku.
 */
internal class UnsubscribeRequest(
    expand: String = ""
) : AppTokenRequest(
    path = "v3/subscription",
    method = "DELETE",
    params = hashMapOf(
        "expand" to expand
    )
)
