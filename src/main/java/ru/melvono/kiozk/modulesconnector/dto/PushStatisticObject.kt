/*
 * Serializable data holder whose gid uses the JSON key push_group_id; every field defaults to
 * null.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushStatisticObject (
    @SerialName("push_group_id")
    var gid : Int? = null,
    var name : String? = null,
    var ts : Long? = null,
)
