/*
 * Serializable response whose user_subscriptions JSON key maps to an optional subscription list,
 * null when absent.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserPromoCodeResponse(
    @SerialName("user_subscriptions")
    val subscriptions: List<UserSubscription>? = null
)
