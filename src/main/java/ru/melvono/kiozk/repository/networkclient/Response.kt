/*
 * Pairs a parsed response value with its headers, kept as name-to-value strings.
 */
package ru.melvono.kiozk.repository.networkclient

data class Response<T>(
    val result: T,
    val headers: Map<String, String>
)
