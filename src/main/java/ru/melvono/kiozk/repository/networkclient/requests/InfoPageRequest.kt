/*
 * Requests a content page by name at "v3/content/{contentName}", with useToken set to false.
 */
package ru.melvono.kiozk.repository.networkclient.requests

import ru.melvono.kiozk.repository.networkclient.Request

class InfoPageRequest(contentName: String) : Request(
    url = "v3/content/{contentName}",
    pathParams = hashMapOf("contentName" to contentName),
    useToken = false
)
