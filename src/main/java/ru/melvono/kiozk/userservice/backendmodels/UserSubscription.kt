/*
 * Holds a subscription record decoded from snake_case JSON keys via kotlinx.serialization, with
 * every field nullable and a computed millisecond view of the expiry.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * subscriptionSource alone has no default, so constructors must pass it and default decoding
 * requires its key; subscriptionStatus alone is mutable. expireInMs scales seconds to
 * milliseconds, so 90 becomes 90000, and a null expireAt yields 0.
 */
@Serializable
data class UserSubscription(
    val type: String? = null,
    @SerialName("expire_at")
    val expireAt: Long? = null,
    @SerialName("content_group_id")
    val contentGroupId: Int? = null,
    @SerialName("bought_type")
    val boughtType: Long? = null,
    val renewable: Boolean? = null,
    @SerialName("subscription_status")
    var subscriptionStatus: Int? = null,
    @SerialName("subscription_source")
    val subscriptionSource: Int?,
    @SerialName("subscription_type")
    val subscriptionType: Int? = null,
    @SerialName("magazine_id")
    val magazineId: Int? = null,
    @SerialName("magazine_name")
    val magazineName: String? = null,
    @SerialName("mobile_operator_code_name")
    val mobileOperatorCodeName: String? = null,
) {
    // expireAt is in seconds
    val expireInMs: Long
        get() = (expireAt ?: 0L) * 1000
}
