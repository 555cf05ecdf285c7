/*
 * Decodes the authorization reply with kotlinx.serialization, mapping snake_case JSON keys onto
 * nullable properties.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.repository.backendmodels.Image

/**
 * Only availableScenarios and operatorCodeName have no default, so under default Json settings
 * both keys must be present, though either may be null.
 */
@Serializable
data class AuthResponse(
    @SerialName("available_scenarios") val availableScenarios: List<String>?,
    val scenario: String? = null,
    val photo: List<Image>? = null,
    @SerialName("screen_name") val screenName: String? = null,
    @SerialName("session_id") val sessionId: String? = null,
    @SerialName("sms_code") val smsCode: GetSmsCodeResponse? = null,
    @SerialName("mobile_operator_code_name") val operatorCodeName: String?
)
