/*
 * Serializes Float values by passing them straight to the encoder's and decoder's float
 * primitives, under a FLOAT primitive descriptor with the built-in name. The file-level
 * suppression lets it reach the internal PrimitiveSerialDescriptor function that the descriptor
 * field needs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PrimitiveSerialDescriptor

object FloatSerializer : KSerializer<Float> {

    // The public factory rejects built-in names such as "kotlin.Float"
    private val DESCRIPTOR = PrimitiveSerialDescriptor("kotlin.Float", PrimitiveKind.FLOAT)

    /**
     * Returns the same cached descriptor instance on every access.
     */
    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun deserialize(decoder: Decoder): Float {
        return decoder.decodeFloat()
    }

    override fun serialize(encoder: Encoder, value: Float) {
        encoder.encodeFloat(value)
    }
}
