/*
 * A location fix carrying coordinates, speed, rotation, altitude, creation time and two
 * accuracies, with a serializer built on the same pattern as LatLng's. ExtendedLatLngSerializer
 * reads the eight elements in any order, setting one bit per element from 1 up to 128. It then
 * hands the mask to the secondary constructor, which throws a missing-field error unless all eight
 * bits are set. The zero companion value has every number at 0.0 and a date-time taken from the
 * system UTC clock when the companion was initialised, and toString prints it by name.
 */
package com.calrarex.core.kotlin.extensions.entities.spatial

import java.time.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.serialization.UnknownFieldException
import unnamed.ChatActions
import unnamed.CompositeEncoder
import unnamed.DateTimeExtensions
import unnamed.Decoder
import unnamed.DoubleSerializer
import unnamed.Encoder
import unnamed.GeneratedSerializer
import unnamed.KSerializer
import unnamed.LocalDateTimeSerializer
import unnamed.NavigationHelper
import unnamed.PluginGeneratedSerialDescriptor
import unnamed.SerialDescriptor
import unnamed.SerializableAnnotation
import unnamed.StateFlowFactory

@SerializableAnnotation
data class ExtendedLatLng(
    val latitude: Double,
    val longitude: Double,
    val speed: Double,
    val rotation: Double,
    val altitude: Double,
    val dateCreate: LocalDateTime,
    val horizontalAccuracy: Double,
    val verticalAccuracy: Double
) {
    /**
     * Builds a fix at the given time with every numeric field 0.0; zero is made this way.
     */
    constructor(dateCreate: LocalDateTime) : this(0.0, 0.0, 0.0, 0.0, 0.0, dateCreate, 0.0, 0.0)

    // Used by the serializer: all eight fields must have been decoded.
    constructor(
        seenFields: Int,
        latitude: Double,
        longitude: Double,
        speed: Double,
        rotation: Double,
        altitude: Double,
        dateCreate: LocalDateTime?,
        horizontalAccuracy: Double,
        verticalAccuracy: Double
    ) : this(
        latitude.also {
            // 0xff covers the eight field bits; a reading without verticalAccuracy gives 127,
            // which is not 255, so it throws. This check runs before dateCreate!! because
            // arguments are evaluated left to right.
            if ((seenFields and 0xff) != 255) {
                NavigationHelper.throwMissingFieldException(seenFields, 255, ExtendedLatLngSerializer.descriptor)
            }
        },
        longitude,
        speed,
        rotation,
        altitude,
        dateCreate!!,
        horizontalAccuracy,
        verticalAccuracy
    )

    override fun toString(): String {
        // Equality includes dateCreate, so only a fix with all numbers 0.0 and exactly zero's
        // date-time prints as "ExtendedLatLng.zero"; a zeroed fix from another moment prints every
        // field.
        return if (this == zero) "ExtendedLatLng.zero" else "LatLng(" +
                "latitude=" + ChatActions.formatDecimals(6, latitude) + "," +
                "longitude=" + ChatActions.formatDecimals(6, longitude) + "," +
                "speed=" + ChatActions.formatDecimals(2, speed) + "," +
                "rotation=" + ChatActions.formatDecimals(2, rotation) + "," +
                "altitude=" + ChatActions.formatDecimals(2, altitude) + "," +
                "dateCreate=" + ChatActions.formatDateTime(dateCreate, "yyyy-MM-dd HH:mm:ss") + "," +
                "horizontalAccuracy=" + ChatActions.formatDecimals(2, horizontalAccuracy) + "," +
                "verticalAccuracy=" + ChatActions.formatDecimals(2, verticalAccuracy) +
                ')'
    }

    companion object {
        /**
         * Evaluated once when the companion is initialised, so its date-time stays fixed for the
         * life of the process rather than following the clock.
         */
        val zero =
            ExtendedLatLng(
                DateTimeExtensions.toLocalDateTime(Instant(Clock.systemUTC().instant()), TimeZone.a())
            )

        fun serializer(): KSerializer<ExtendedLatLng> {
            return ExtendedLatLngSerializer
        }
    }
}

object ExtendedLatLngSerializer : GeneratedSerializer<ExtendedLatLng> {
    /**
     * Element order here sets the indices 0 to 7 that deserialize and serialize use and that
     * childSerializers must follow.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.calrarex.core.kotlin.extensions.entities.spatial.ExtendedLatLng",
            this,
            8).apply {
            addElement("latitude", false)
            addElement("longitude", false)
            addElement("speed", false)
            addElement("rotation", false)
            addElement("altitude", false)
            addElement("dateCreate", false)
            addElement("horizontalAccuracy", false)
            addElement("verticalAccuracy", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(DoubleSerializer,
            DoubleSerializer,
            DoubleSerializer,
            DoubleSerializer,
            DoubleSerializer,
            LocalDateTimeSerializer,
            DoubleSerializer,
            DoubleSerializer)
    }

    override fun deserialize(decoder: Decoder): ExtendedLatLng {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        composite.decodeSequentially()
        // Held as Any? and passed back as the previous value to decodeNullableSerializableElement.
        // If the element never arrives it stays null, but the mask check throws first. An explicit
        // null sets bit 32 and then fails at dateCreate!!.
        var dateCreate: Any? = null
        var latitude = 0.0
        var longitude = 0.0
        var speed = 0.0
        var rotation = 0.0
        var altitude = 0.0
        var horizontalAccuracy = 0.0
        var verticalAccuracy = 0.0
        var decoding = 1
        // One bit per decoded field, checked by the constructor
        var seenFields = 0

        // Runs until decodeElementIndex returns -1; any index outside 0 to 7 throws
        // UnknownFieldException.
        while (decoding != 0) {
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
                2 -> {
                    speed = composite.decodeDoubleElement(desc, 2)
                    seenFields = seenFields or 4
                }
                3 -> {
                    rotation = composite.decodeDoubleElement(desc, 3)
                    seenFields = seenFields or 8
                }
                4 -> {
                    altitude = composite.decodeDoubleElement(desc, 4)
                    seenFields = seenFields or 16
                }
                5 -> {
                    dateCreate = composite.decodeNullableSerializableElement(desc, 5, LocalDateTimeSerializer, dateCreate)
                    seenFields = seenFields or 32
                }
                6 -> {
                    horizontalAccuracy = composite.decodeDoubleElement(desc, 6)
                    seenFields = seenFields or 64
                }
                7 -> {
                    verticalAccuracy = composite.decodeDoubleElement(desc, 7)
                    seenFields = seenFields or 128
                }
                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed before construction, so a missing-field error surfaces only
        // after the whole input has been consumed.
        composite.endStructure(desc)
        return ExtendedLatLng(seenFields,
            latitude,
            longitude,
            speed,
            rotation,
            altitude,
            dateCreate as LocalDateTime?,
            horizontalAccuracy,
            verticalAccuracy)
    }

    /**
     * Writes all eight elements in descriptor order, dateCreate through LocalDateTimeSerializer,
     * so serialized output always passes the mask check on reading.
     */
    override fun serialize(encoder: Encoder, value: ExtendedLatLng) {
        val desc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        output.encodeDoubleElement(desc, 0, value.latitude)
        output.encodeDoubleElement(desc, 1, value.longitude)
        output.encodeDoubleElement(desc, 2, value.speed)
        output.encodeDoubleElement(desc, 3, value.rotation)
        output.encodeDoubleElement(desc, 4, value.altitude)
        output.encodeSerializableElement(desc, 5, LocalDateTimeSerializer, value.dateCreate)
        output.encodeDoubleElement(desc, 6, value.horizontalAccuracy)
        output.encodeDoubleElement(desc, 7, value.verticalAccuracy)
        output.endStructure(desc)
    }

    /**
     * ExtendedLatLng has no type parameters, so there are no serializers of them to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = StateFlowFactory.EMPTY_SERIALIZERS
}
