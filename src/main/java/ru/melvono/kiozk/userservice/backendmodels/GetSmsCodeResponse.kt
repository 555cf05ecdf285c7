package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response data class for get sms code service
 */
@Serializable
data class GetSmsCodeResponse(
    /**
     * Flag indicates if code sent or not
     */
    val sended: Boolean? = null,

    /**
     * Code resend blocking timeout
     */
    @SerialName("resend_in")
    val resendIn: Int? = null
)
