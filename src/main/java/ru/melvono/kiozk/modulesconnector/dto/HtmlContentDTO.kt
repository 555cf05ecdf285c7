/*
 * Serializable pair of an optional title and description, both defaulting to null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class HtmlContentDTO (
    val title: String? = null,
    val description: String? = null
)
