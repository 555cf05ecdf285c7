/*
 * Serializable PDF link with expiry, and missing keys decode as an empty url and expire 0.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class PdfDTO(
    val url: String = "",
    val expire: Long = 0L,
)
