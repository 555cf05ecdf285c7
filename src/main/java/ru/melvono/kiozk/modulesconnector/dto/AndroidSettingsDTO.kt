/*
 * Android settings read from JSON by kotlinx.serialization, with snake_case keys mapped to Kotlin
 * properties.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a missing key decodes as null.
 */
@Serializable
data class AndroidSettingsDTO(
    @SerialName("package_name")
    val packageName: String? = null,
    @SerialName("rate_us_times")
    val rateUsTimes: RateUsTimesDTO? = null,
)
