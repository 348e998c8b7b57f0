/*
 * Serializes a kotlinx-datetime TimeZone as a string primitive that holds its zone id, and
 * rebuilds it with TimeZone.of on decode.
 */
package unnamed

import kotlinx.datetime.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

private object TimeZoneSerializer : KSerializer<TimeZone> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TimeZone", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: TimeZone) {
        // Writes only the id, for example "UTC", so any other zone state is not stored.
        return encoder.encodeString(value.zoneId.id)
    }

    override fun deserialize(decoder: Decoder): TimeZone {
        // TimeZone.of throws IllegalTimeZoneException when the decoded string is not a known zone
        // id.
        return TimeZone.of(decoder.decodeString())
    }
}
