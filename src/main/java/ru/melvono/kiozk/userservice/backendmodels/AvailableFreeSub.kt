package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Free subscription available to the user
 */
@Serializable
data class AvailableFreeSub(
    /**
     * Id of available free subscription
     */
    val id: Int,

    /**
     * Name of subscription
     */
    val name: String?,

    /**
     * Description of subscription
     */
    val description: String?,

    /**
     * Id of MobileOperator
     */
    @SerialName("mobile_operator_id")
    val mobileOperatorId: Int?
)
