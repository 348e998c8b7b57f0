/*
 * Serializes a Char as a primitive value named kotlin.Char, writing and reading it directly
 * through the encoder and decoder.
 */
package unnamed

public object CharSerializer : KSerializer<Char> {
    public override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Char", PrimitiveKind.CHAR)
    public override fun serialize(encoder: Encoder, value: Char) = encoder.encodeChar(value)
    public override fun deserialize(decoder: Decoder): Char = decoder.decodeChar()
}
