/*
 * Represents an organization point with a name, coordinates and a city, street and house address,
 * serialized through a hand-written serializer with eight required elements in a fixed index
 * order. serialize writes elements 0 to 7 in descriptor order. deserialize reads them either in
 * that order or by index in any order, records each arrival as a bit in a mask, and throws if any
 * element is absent before building the object.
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
import unnamed.formatAddress

@Serializable(with = GeoOrganization.OrganizationSerializer::class)
data class GeoOrganization(
    override val id: Int,
    val name: String,
    override val latitude: Double,
    override val longitude: Double,
    val city: String,
    val street: String,
    val house: String,
    override val isApproved: Boolean,
) : GeoPoint() {

    /**
     * Returns a copy, so id, name, coordinates and the approval flag carry over unchanged.
     */
    override fun withHouse(house: String) = copy(house = house)

    /**
     * Only the two coordinates change; city, street and house are kept as they are.
     */
    override fun withLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)

    /**
     * Falls back to the formatted city, street and house only when name is exactly the empty
     * string; a name of only spaces is returned as is.
     */
    override val displayName: String
        get() = if (name.isEmpty()) formatAddress(city, street, house) else name
    override val type: PointType
        get() = PointType.Organization

    @OptIn(InternalSerializationApi::class)
    object OrganizationSerializer : GeneratedSerializer<GeoOrganization> {
        /**
         * Eight elements, each marked not optional; the position given to addElement is the
         * element index, so serialize, deserialize and childSerializers must all keep this same
         * order.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.main_entities.geopoint.GeoOrganization", this, 8).apply {
            addElement("id", false)
            addElement("name", false)
            addElement("latitude", false)
            addElement("longitude", false)
            addElement("city", false)
            addElement("street", false)
            addElement("house", false)
            addElement("isApproved", false)
        }

        /**
         * One serializer per element, listed in the same index order as the descriptor.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Int.serializer(),
            String.serializer(),
            Double.serializer(),
            Double.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Boolean.serializer(),
        )

        override fun serialize(encoder: Encoder, value: GeoOrganization) {
            encoder.encodeStructure(descriptor) {
                // Since this call writes nothing, the output holds exactly the eight elements
                // below.
                encodeSelfForGeoPoint(value, descriptor)
                encodeIntElement(descriptor, 0, value.id)
                encodeStringElement(descriptor, 1, value.name)
                encodeDoubleElement(descriptor, 2, value.latitude)
                encodeDoubleElement(descriptor, 3, value.longitude)
                encodeStringElement(descriptor, 4, value.city)
                encodeStringElement(descriptor, 5, value.street)
                encodeStringElement(descriptor, 6, value.house)
                encodeBooleanElement(descriptor, 7, value.isApproved)
            }
        }

        /**
         * These starting values are placeholders; they reach the result only after the mask check
         * below confirms every element was read.
         */
        override fun deserialize(decoder: Decoder): GeoOrganization {
            var id: Int = 0
            var name: String = ""
            var latitude: Double = 0.toDouble()
            var longitude: Double = 0.toDouble()
            var city: String = ""
            var street: String = ""
            var house: String = ""
            var approved: Boolean = false
            // One bit per element read; all eight elements are required.
            var seen = 0

            decoder.decodeStructure(descriptor) {
                // When the format promises every element in index order, all eight are read
                // directly and every bit is set at once.
                if (decodeSequentially()) {
                    id = decodeIntElement(descriptor, 0)
                    name = decodeStringElement(descriptor, 1)
                    latitude = decodeDoubleElement(descriptor, 2)
                    longitude = decodeDoubleElement(descriptor, 3)
                    city = decodeStringElement(descriptor, 4)
                    street = decodeStringElement(descriptor, 5)
                    house = decodeStringElement(descriptor, 6)
                    approved = decodeBooleanElement(descriptor, 7)
                    seen = 0xff
                } else while (true) {
                    when (val idx = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> { id = decodeIntElement(descriptor, 0); seen = seen or 0x1 }
                        1 -> { name = decodeStringElement(descriptor, 1); seen = seen or 0x2 }
                        2 -> { latitude = decodeDoubleElement(descriptor, 2); seen = seen or 0x4 }
                        3 -> { longitude = decodeDoubleElement(descriptor, 3); seen = seen or 0x8 }
                        4 -> { city = decodeStringElement(descriptor, 4); seen = seen or 0x10 }
                        5 -> { street = decodeStringElement(descriptor, 5); seen = seen or 0x20 }
                        6 -> { house = decodeStringElement(descriptor, 6); seen = seen or 0x40 }
                        7 -> { approved = decodeBooleanElement(descriptor, 7); seen = seen or 0x80 }
                        else -> throw UnknownFieldException(idx)
                    }
                }
            }

            // Example: input lacking city and house sets 0x1, 0x2, 0x4, 0x8, 0x20 and 0x80, so
            // seen is 0xaf. That differs from 0xff, so decoding throws instead of returning empty
            // strings for the two missing fields.
            if ((seen and 0xff) != 0xff) throwMissingFieldException(seen, 0xff, descriptor)

            return GeoOrganization(
                id = id,
                name = name,
                latitude = latitude,
                longitude = longitude,
                city = city,
                street = street,
                house = house,
                isApproved = approved,
            )
        }
    }
}
