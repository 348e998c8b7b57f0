/*
 * Represents a named place at given coordinates. Its approval flag and id default to true and -1,
 * and only the private constructor sets other values. The hand-written serializer treats latitude,
 * longitude and name as required and isApproved and id as optional. serialize leaves out the
 * optional ones when they hold their defaults, and deserialize keeps the defaults when they are
 * absent.
 */
package com.calrarex.domain.main_entities.geopoint

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = GeoPlace.PlaceSerializer::class)
data class GeoPlace(
    override val latitude: Double,
    override val longitude: Double,
    val name: String,
) : GeoPoint() {

    // Kept out of the primary constructor, so equals, hashCode and toString use only coordinates and name.
    override var isApproved: Boolean = true
        /**
         * Only this class can assign it, which in the code here happens only in the private
         * constructor.
         */
        private set

    /**
     * The serializer uses the same -1 default, omitting id on write when it equals -1.
     */
    override var id: Int = -1
        private set

    /**
     * The primary constructor runs first and sets both properties to their defaults, which are
     * then overwritten with the given values.
     */
    private constructor(latitude: Double, longitude: Double, name: String, isApproved: Boolean, id: Int) : this(latitude, longitude, name) {
        this.isApproved = isApproved
        this.id = id
    }

    /**
     * A place has no house, so the argument is ignored and the same instance is returned.
     */
    override fun withHouse(house: String) = this

    /**
     * Goes through the primary constructor, so the result has isApproved = true and id = -1
     * whatever this instance held.
     */
    override fun withLocation(location: LatLng) = GeoPlace(location.latitude, location.longitude, name)

    override val displayName: String
        get() = name

    override val type: PointType
        get() = PointType.Place

    @OptIn(InternalSerializationApi::class)
    object PlaceSerializer : GeneratedSerializer<GeoPlace> {
        /**
         * The last two elements are optional, matching the property defaults; index order must
         * match serialize and deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.main_entities.geopoint.GeoPlace", this, 5).apply {
            addElement("latitude", false)
            addElement("longitude", false)
            addElement("name", false)
            addElement("isApproved", true)
            addElement("id", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Double.serializer(),
            Double.serializer(),
            String.serializer(),
            Boolean.serializer(),
            Int.serializer(),
        )

        override fun serialize(encoder: Encoder, value: GeoPlace) {
            encoder.encodeStructure(descriptor) {
                encodeSelfForGeoPoint(value, descriptor)
                encodeDoubleElement(descriptor, 0, value.latitude)
                encodeDoubleElement(descriptor, 1, value.longitude)
                encodeStringElement(descriptor, 2, value.name)
                // Written only when false or when the format is set to encode defaults. For
                // example, GeoPlace(1.0, 2.0, "A") with default settings produces just three
                // elements.
                if (shouldEncodeElementDefault(descriptor, 3) || !value.isApproved)
                    encodeBooleanElement(descriptor, 3, value.isApproved)
                // Same rule for id: it is left out when it equals -1 unless defaults are encoded.
                if (shouldEncodeElementDefault(descriptor, 4) || value.id != -1)
                    encodeIntElement(descriptor, 4, value.id)
            }
        }

        override fun deserialize(decoder: Decoder): GeoPlace {
            var latitude: Double = 0.toDouble()
            var longitude: Double = 0.toDouble()
            var name: String = ""
            // These match the property initializers, so an absent optional element decodes to the
            // same value a new instance would have.
            var approved = true
            var id = -1
            // One bit per element read; latitude, longitude and name are required.
            var seen = 0

            decoder.decodeStructure(descriptor) {
                // In sequential mode the optional elements are read too, and all five bits are
                // set.
                if (decodeSequentially()) {
                    latitude = decodeDoubleElement(descriptor, 0)
                    longitude = decodeDoubleElement(descriptor, 1)
                    name = decodeStringElement(descriptor, 2)
                    approved = decodeBooleanElement(descriptor, 3)
                    id = decodeIntElement(descriptor, 4)
                    seen = 0x1f
                } else while (true) {
                    // Otherwise elements come by index until DECODE_DONE, and any other index
                    // throws UnknownFieldException.
                    when (val idx = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> { latitude = decodeDoubleElement(descriptor, 0); seen = seen or 0x1 }
                        1 -> { longitude = decodeDoubleElement(descriptor, 1); seen = seen or 0x2 }
                        2 -> { name = decodeStringElement(descriptor, 2); seen = seen or 0x4 }
                        3 -> { approved = decodeBooleanElement(descriptor, 3); seen = seen or 0x8 }
                        4 -> { id = decodeIntElement(descriptor, 4); seen = seen or 0x10 }
                        else -> throw UnknownFieldException(idx)
                    }
                }
            }

            // Only the three required bits are checked. seen = 0x1b (everything but name) masks to
            // 0x3, not 0x7, so it throws. seen = 0x7 passes and leaves approved true and id -1.
            if ((seen and 0x7) != 0x7) throwMissingFieldException(seen, 0x7, descriptor)

            // The named arguments id and isApproved select the private five-parameter constructor,
            // so the decoded flag and id are kept.
            return GeoPlace(latitude = latitude, longitude = longitude, name = name, id = id, isApproved = approved)
        }
    }
}
