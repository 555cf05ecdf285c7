/*
 * Wraps a value of any type so it serializes through NumericSerializer.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.Serializable

@Serializable(NumericSerializer::class)
data class Numeric(val value: Any)
