/*
 * Holds an optional shared link's URL, title and description; absent fields default to null when
 * decoded.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class ShareDTO(
    val url: String? = null,
    val title: String? = null,
    val description: String? = null
)
