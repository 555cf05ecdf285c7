package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Expiry arrives under the JSON key expired_at; both fields may be null.
 */
@Serializable
data class UserToken(
    @SerialName("expired_at")val expiredAt: Long?,
    val value: String?
) {
    // The stored value is returned whether or not the expiry time has passed.
    val token: String?
        get() = if ((expiredAt ?: 0L) > System.currentTimeMillis()) value else value
}
