/*
 * A latitude/longitude pair with a hand-written kotlinx serializer. LatLngSerializer writes the
 * two doubles as elements 0 and 1. When reading, it sets one bit per element it receives and
 * passes that mask to the secondary constructor, which throws a missing-field error unless both
 * bits are set. NONE, the point (0, 0), is the shared empty value; ZERO, DEFAULT, Empty and Zero
 * all return it, and toString prints it by name.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.calrarex.core.kotlin.extensions.entities.spatial

import kotlinx.serialization.SerializationException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import telsanix.client.domain.main_entities.geopoint.formatDecimals

@Serializable(with = LatLngSerializer::class)
data class LatLng(val latitude: Double, val longitude: Double) {

    // Used by the serializer: both fields must have been decoded.
    constructor(seenFields: Int, latitude: Double, longitude: Double) : this(
        latitude.also {
            // Bit 1 is latitude and bit 2 is longitude, so 3 means both; input carrying only
            // latitude gives 1, and 1 and 3 is 1, which is not 3, so it throws.
            if ((seenFields and 3) != 3) {
                throwMissingFieldException(seenFields, 3, LatLngSerializer.descriptor)
            }
        },
        longitude
    )

    override fun toString(): String {
        // Data-class equality compares values, so any LatLng(0.0, 0.0) prints as "LatLng.none",
        // not just the NONE instance.
        return if (this == NONE) "LatLng.none" else "LatLng(" +
                "latitude=" + formatDecimals(6, latitude) +
                "," + "longitude=" + formatDecimals(6, longitude) +
                ')'
    }

    companion object {
        val NONE = LatLng(0.0, 0.0)
        /** The same point as NONE, under the names the address screens read it by. */
        val ZERO get() = NONE
        val DEFAULT get() = NONE
        val Empty get() = NONE
        val Zero get() = NONE
        // serializer() (LatLngSerializer) is generated from the @Serializable annotation.
    }
}

object LatLngSerializer : GeneratedSerializer<LatLng> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.calrarex.core.kotlin.extensions.entities.spatial.LatLng") {
            element("latitude", Double.serializer().descriptor)
            element("longitude", Double.serializer().descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer(), Double.serializer())

    override fun deserialize(decoder: Decoder): LatLng {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        composite.decodeSequentially()

        // Stays 1 until decodeElementIndex reports the end with -1; the next pass then closes the
        // structure and builds the value.
        var decoding = 1
        var latitude = 0.0
        var longitude = 0.0
        // One bit per decoded field, checked by the constructor
        var seenFields = 0

        while (true) {
            if (decoding == 0) {
                composite.endStructure(desc)
                return LatLng(seenFields, latitude, longitude)
            }
            // Indices follow the descriptor order, latitude 0 and longitude 1, and may arrive in
            // either order; any other index throws SerializationException.
            when (val index = composite.decodeElementIndex(desc)) {
                -1 -> decoding = 0
                0 -> {
                    latitude = composite.decodeDoubleElement(desc, 0)
                    seenFields = seenFields or 1
                }
                1 -> {
                    longitude = composite.decodeDoubleElement(desc, 1)
                    seenFields = seenFields or 2
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * Both coordinates are always written, so output from this method always passes the mask check
     * on reading.
     */
    override fun serialize(encoder: Encoder, value: LatLng) {
        val descriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeDoubleElement(descriptor, 0, value.latitude)
        output.encodeDoubleElement(descriptor, 1, value.longitude)
        output.endStructure(descriptor)
    }
}

// The coordinates by the short names the Yandex page reader uses.
val LatLng.lat: Double get() = latitude

val LatLng.lng: Double get() = longitude
