/*
 * Holds one subscription offer decoded from JSON; every field is nullable with a null default, so
 * a missing key decodes as null instead of failing.
 */
package ru.melvono.kiozk.userservice.subscription

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without SerialName use their Kotlin name as the JSON key; the others map snake_case
 * keys.
 */
@Serializable
data class CmsSubscription(
    val type: String? = null,
    val name: String? = null,
    val description: String? = null,
    val sku: String? = null,
    val period: Int? = null,
    @SerialName("free_days") val freeDays: Int? = null,
    @SerialName("currency_code") val currencyCode: String? = null,
    @SerialName("price_amount") val priceAmount: Int? = null,
    @SerialName("mobile_operator_code_name") val operatorCodeName: String? = null,
    val url: String? = null,
    @SerialName("button_text") val buttonText: String? = null,
    @SerialName("long_button_text") val longButtonText: String? = null,
)
