/*
 * POSTs to v3/subscription with sku and expand as query parameters; sku may be null.
 */
package ru.melvono.kiozk.userservice.subscription

import ru.melvono.kiozk.repository.networkclient.AppTokenRequest

internal class SubscribeRequest(
    sku: String?,
    expand: String = ""
) : AppTokenRequest(
    url = "v3/subscription",
    methodType = "POST",
    queryParams = hashMapOf(
        "sku" to sku,
        "expand" to expand
    )
)
