package unnamed

/**
 * Reads a T from decoder. descriptor describes the shape being read.
 */
interface Deserializer<T> {
    fun deserialize(decoder: Decoder): T

    val descriptor: SerialDescriptor
}
