/*
 * Holds a serializable social account entry with an optional id and name.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.Serializable

@Serializable
data class UserSocial(
    val id: String?,
    val name: String?
)
