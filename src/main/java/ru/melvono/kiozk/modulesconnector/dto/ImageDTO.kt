/*
 * Serializable image record whose url and type may be null, and whose size and expiry default to
 * zero.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class ImageDTO(
    val url: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val type: String? = null,
    val expire: Int = 0
)
