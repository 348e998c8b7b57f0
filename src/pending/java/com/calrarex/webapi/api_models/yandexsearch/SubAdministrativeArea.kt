/*
 * Reads and writes SubAdministrativeArea as an object with two required keys:
 * "SubAdministrativeAreaName" as a string and "Locality" as a nested object handled by
 * Locality.serializer(). deserialize accepts the keys in whatever order the decoder reports them,
 * setting bit 0x1 for the name and 0x2 for the locality. It builds the object only once both bits
 * are present after endStructure. serialize writes the name first, then the locality.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.ExperimentalSerializationApi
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

@Serializable(with = SubAdministrativeArea.SubAdministrativeAreaSerializer::class)
data class SubAdministrativeArea (
    val subAdministrativeAreaName: String,

    val locality: Locality
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object SubAdministrativeAreaSerializer : GeneratedSerializer<SubAdministrativeArea> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.SubAdministrativeArea", this, 2).apply {
                // The order of addElement calls fixes the indexes: the name is 0 and Locality is
                // 1. These match the bit values 0x1 and 0x2 and the order of the childSerializers
                // array.
                addElement("SubAdministrativeAreaName", false)
                addElement("Locality", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(String.serializer(), Locality.serializer())
        }
        override fun deserialize(decoder: Decoder): SubAdministrativeArea {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var subAdministrativeAreaName: String? = null
            var locality: Locality? = null
            var fieldCount = 0
            var index = 0
            // Keys may arrive in either order, and each branch fills only its own variable.
            loop@ while (true) {
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        subAdministrativeAreaName = structure.decodeStringElement(desc, 0)
                        fieldCount = fieldCount or 0x1
                    }
                    1 -> {
                        locality = structure.decodeSerializableElement(desc, 1, Locality.serializer(), locality)
                        // 0x2 is bit 1, matching element index 1.
                        fieldCount = fieldCount or 0x2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            structure.endStructure(desc)
            // both fields are required
            if (fieldCount and 0x3 != 0x3) {
                throwMissingFieldException(fieldCount, 0x3, desc)
            }
            // Both casts are non-null because of the mask check above; an empty string name is
            // accepted as is.
            return SubAdministrativeArea(subAdministrativeAreaName as String, locality as Locality)
        }
        override fun serialize(encoder: Encoder, value: SubAdministrativeArea) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            // The string element uses encodeStringElement directly rather than a serializer,
            // mirroring decodeStringElement on the read side.
            output.encodeStringElement(desc, 0, value.subAdministrativeAreaName)
            output.encodeSerializableElement(desc, 1, Locality.serializer(), value.locality)

            output.endStructure(desc)
        }
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<SubAdministrativeArea> = SubAdministrativeAreaSerializer
    }
}
