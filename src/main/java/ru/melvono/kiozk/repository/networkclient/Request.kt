/*
 * Describes one HTTP call as a set of values: URL, path, query and field parameters, an optional
 * body, multipart data or file, the method, and header names to wait for.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.http.HttpMethod
import io.ktor.http.content.MultiPartData

/**
 * Defaults are GET with useToken on and every map and set empty; queryParams alone is a
 * MutableMap, so its entries can change after construction.
 */
open class Request(
    val url: String,
    val pathParams: Map<String, Any?> = hashMapOf(),
    val queryParams: MutableMap<String, Any?> = hashMapOf(),
    val fieldParams: Map<String, Any?> = hashMapOf(),
    val useToken: Boolean = true,
    val body: Any? = null,
    val method: HttpMethod = HttpMethod.Get,
    val multiPartData: MultiPartData? = null,
    val file: String? = null,
    val waitForHeaders: Set<String> = hashSetOf()
)
