/*
 * Holds a field name and a message as a kotlinx.serialization data class.
 */
package ru.melvono.kiozk.repository.networkclient

import kotlinx.serialization.Serializable

@Serializable
data class FieldError(
    val field: String,
    val message: String
)
