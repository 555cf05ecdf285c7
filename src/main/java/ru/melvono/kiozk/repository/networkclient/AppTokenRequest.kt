/*
 * An open TokenRequest subtype that passes every argument through unchanged; the maps default to
 * empty, and file name and method type default to null.
 */
package ru.melvono.kiozk.repository.networkclient

import java.util.HashMap

open class AppTokenRequest (
    url: String,
    pathParams: Map<String, Any> = HashMap(),
    queryParams: MutableMap<String, Any?> = HashMap(),
    fieldParams: Map<String, Any?> = HashMap(),
    fileName: String? = null,
    methodType: String? = null
) : TokenRequest(url, pathParams, queryParams, fieldParams, fileName, methodType = methodType)
