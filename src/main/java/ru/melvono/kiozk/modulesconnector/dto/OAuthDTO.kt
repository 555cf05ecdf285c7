/*
 * Carries OAuth settings for kotlinx.serialization, and absent keys leave fields null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * applicationId is read from the JSON key application_id.
 */
@Serializable
data class OAuthDTO(
    val enable: Boolean? = null,
    @SerialName("application_id")
    val applicationId: String? = null,
    val secret: String? = null,
)
