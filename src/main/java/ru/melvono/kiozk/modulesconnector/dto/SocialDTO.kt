/*
 * Groups optional nested analytics and OAuth objects, each null when missing from serialized
 * input.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable
data class SocialDTO(
    val analytics: AnalyticsDTO? = null,
    val oauth: OAuthDTO? = null
)
