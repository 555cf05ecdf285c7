/*
 * Serializable named placeholder whose nullable default is stored under the serialized key
 * "value".
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StoryPlaceholder(
    val name: String,
    @SerialName("value") val defaultVal: String?,
)
