/*
 * Writes a Numeric as a plain number, choosing the float or int encoder by the runtime type of its
 * wrapped value.
 */
package ru.melvono.kiozk.modulesconnector.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NumericSerializer : KSerializer<Numeric> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Numeric", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Numeric) {
        // The is checks smart-cast value.value because it is a stable val in this module, so Float
        // 1.5 encodes as 1.5 and Int 3 as 3.
        if (value.value is Float) {
            encoder.encodeFloat(value.value)
        } else if (value.value is Int) {
            encoder.encodeInt(value.value)
        }
    }

    override fun deserialize(decoder: Decoder): Numeric {
        return Numeric(0)
    }
}
