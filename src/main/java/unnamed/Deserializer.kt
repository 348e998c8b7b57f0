/*
 * Contract for reading a T from a kotlinx.serialization Decoder, described by its
 * SerialDescriptor.
 */
package unnamed
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor

interface Deserializer<T> {
    fun deserialize(decoder: Decoder): T

    val descriptor: SerialDescriptor
}
