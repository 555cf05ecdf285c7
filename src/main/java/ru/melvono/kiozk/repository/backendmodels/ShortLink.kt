/*
 * Serializable link record; every field has a default, so JSON missing any key still decodes.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.Serializable

@Serializable
data class ShortLink(
    val id: Int = 0,
    val name: String? = null,
    val path: String? = null,
    val uri: String? = null
)
