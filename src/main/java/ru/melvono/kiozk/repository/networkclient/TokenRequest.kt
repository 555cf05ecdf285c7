/*
 * A Request that always passes true as the flag after the field params, and lets a methodType
 * string replace the method argument.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.http.HttpMethod
import ru.melvono.kiozk.modulesconnector.ConnectorModule

open class TokenRequest constructor(
    url: String,
    pathParams: Map<String, Any?> = HashMap(),
    queryParams: MutableMap<String, Any?> = HashMap(),
    fieldParams: Map<String, Any?> = HashMap(),
    fileName: String? = null,
    body: Any? = null,
    method: HttpMethod = HttpMethod.Get,
    methodType: String? = null,
    waitForHeaders: Set<String> = HashSet()
) : Request(
    url,
    pathParams,
    queryParams,
    fieldParams,
    true,
    body,
    if (methodType != null) {HttpMethod(methodType)} else {method},
    file = fileName,
    waitForHeaders = waitForHeaders
) {
    init {
        // Puts the current user token into queryParams when one exists. Each default map is a new
        // HashMap, so only a caller-passed map is shared.
        ConnectorModule.currentUserIdAndToken?.let {
            queryParams["token"] = it.userToken
        }
    }
}
