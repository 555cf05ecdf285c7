/*
 * Serializable auth data whose phone and email fields both default to null when omitted.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthDTO(
    val phone: AuthFieldDTO? = null,
    val email: AuthFieldDTO? = null
)
