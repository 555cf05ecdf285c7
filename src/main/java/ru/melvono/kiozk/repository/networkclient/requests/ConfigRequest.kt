/*
 * Fetches "v3/config" as a NonTokenRequest, always with the query parameter "deer" set to 1.
 */
package ru.melvono.kiozk.repository.networkclient.requests

import ru.melvono.kiozk.repository.networkclient.NonTokenRequest

class ConfigRequest : NonTokenRequest(
    url = "v3/config",
    queryParams = hashMapOf(
        "deer" to 1
    )
)
