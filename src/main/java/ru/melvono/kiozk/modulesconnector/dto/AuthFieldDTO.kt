/*
 * Serializable holder for an optional enable flag; the null default lets decoding omit the key.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthFieldDTO(
    val enable: Boolean? = null
)
