/*
 * Converts HTTP content with a kotlinx serialization format. Serializing builds
 * SerializationParameters and hands them to KotlinxDelegate. Deserializing picks a deserializer
 * from the type info and the format's serializers module, reads the whole body, then decodes it as
 * text in the given charset for a string format or as raw bytes for a binary one.
 */
package unnamed

import java.nio.charset.Charset
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.SerialFormat
import kotlinx.serialization.StringFormat

class KotlinxSerializationConverter(
    serializer: NetworkSettings.Client.Serialization
) : ContentConverter {

    /**
     * The serialization settings object is itself used as the SerialFormat for both directions.
     */
    private val format: SerialFormat = serializer

    private val delegate = KotlinxDelegate(this, serializer)

    override suspend fun serialize(
        contentType: ContentType,
        charset: Charset,
        typeInfo: TypeInfo,
        value: Any?
    ): OutgoingContent? {
        return delegate.serialize(SerializationParameters(format, value, typeInfo, charset, contentType))
    }

    override suspend fun deserialize(
        charset: Charset,
        typeInfo: TypeInfo,
        content: ByteReadChannel
    ): Any? {
        val deserializer = serializerForTypeInfo(typeInfo, format.serializersModule)
        // The whole remaining body is read into memory before decoding starts.
        val input = content.readRemaining()

        val deserializedObject =
            when (format) {
                is StringFormat ->
                    format.decodeFromString(
                        deserializer = deserializer,
                        string = input.readText(charset))

                is BinaryFormat -> {
                    val bytes = input.readBytes()
                    format.decodeFromByteArray(deserializer, bytes)
                }

                else -> {
                    // The read bytes are dropped before throwing for a format that is neither
                    // string nor binary.
                    input.discard()
                    throw IllegalStateException("Unsupported format $format")
                }
            }

        return deserializedObject
    }
}
