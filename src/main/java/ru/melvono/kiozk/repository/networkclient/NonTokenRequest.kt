/*
 * Builds a Request with useToken fixed to false and an empty waitForHeaders set, leaving the URL,
 * parameter maps and method open to callers.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.http.HttpMethod

/**
 * methodType is turned into an HttpMethod by its name, so "POST" gives HttpMethod("POST"); a null
 * methodType falls back to HttpMethod.Get.
 */
open class NonTokenRequest(
    url: String,
    pathParams: Map<String, Any> = hashMapOf(),
    queryParams: MutableMap<String, Any?> = hashMapOf(),
    fieldParams: Map<String, Any?> = hashMapOf(),
    methodType: String? = null,
): Request(
    url = url,
    pathParams = pathParams,
    queryParams = queryParams,
    fieldParams = fieldParams,
    useToken = false,
    method = methodType?.let { HttpMethod(it) } ?: HttpMethod.Get,
    waitForHeaders = hashSetOf()
)
