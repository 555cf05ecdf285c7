/*
 * Resolves a short link by id at "v3/short-link/{id}", with useToken set to false.
 */
package ru.melvono.kiozk.repository.networkclient.requests

import ru.melvono.kiozk.repository.networkclient.Request

class ShortLinkRequest(id: String) : Request(
    url = "v3/short-link/{id}",
    pathParams = hashMapOf("id" to id),
    useToken = false
)
