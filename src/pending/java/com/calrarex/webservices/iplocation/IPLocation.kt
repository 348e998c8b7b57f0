/*
 * Represents a latitude/longitude pair and converts it with kotlinx.serialization through an
 * explicit serializer, which the companion's serializer() returns. The descriptor declares two
 * required double elements. deserialize reads them in any order, marks each in a bit mask and
 * throws when either is absent, so the 0.0 starting values never reach the constructor.
 */
@file:OptIn(InternalSerializationApi::class)

package com.calrarex.webservices.iplocation

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = IPLocation.IPLocationSerializer::class)
class IPLocation(val lat: Double, val lon: Double) {
  companion object {
    /**
     * Returns the singleton serializer object, so every call yields the same instance.
     */
    fun serializer(): KSerializer<IPLocation> = IPLocationSerializer
  }

  object IPLocationSerializer : GeneratedSerializer<IPLocation> {
    override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor(IPLocation::class.java.name, this, 2).apply {
        addElement("lat", false)
        addElement("lon", false)
      }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer(), Double.serializer())

    override fun deserialize(decoder: Decoder): IPLocation {
      val dec = decoder.beginStructure(descriptor)

      var lat = 0.0
      var lon = 0.0
      // bit mask of the elements that were present in the input
      var seen = 0

      var loop = true
      while (loop) {
        when (val i = dec.decodeElementIndex(descriptor)) {
          -1 -> loop = false
          0 -> {
            lat = dec.decodeDoubleElement(descriptor, i)
            seen = seen or 1
          }
          1 -> {
            lon = dec.decodeDoubleElement(descriptor, i)
            seen = seen or 2
          }
          else -> throw UnknownFieldException(i)
        }
      }

      dec.endStructure(descriptor)
      // With only lat present, seen is 1, and 1 and 3 = 1, so the call throws.
      if (3 != (seen and 3)) throwMissingFieldException(seen, 3, descriptor)
      return IPLocation(lat, lon)
    }

    override fun serialize(encoder: Encoder, value: IPLocation) {
      val enc = encoder.beginStructure(descriptor)
      enc.encodeDoubleElement(descriptor, 0, value.lat)
      enc.encodeDoubleElement(descriptor, 1, value.lon)
      enc.endStructure(descriptor)
    }
  }
}
