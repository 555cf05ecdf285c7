/*
 * Serializable bundle record with all-nullable fields; boughtTo and boughtType use the serialized
 * keys "bought_to" and "bought_type".
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserBundle(
    val type: String?,
    @SerialName("bought_to") val boughtTo: Long?,
    @SerialName("bought_type") val boughtType: Int?,
    val name: String?,
    val id: Int?
)
