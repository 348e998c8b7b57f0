/*
 * Maps an object holding one required key, "GeoObjectCollection", to Response and back. Decoding
 * begins a structure and loops over the element indexes the decoder reports. It hands the nested
 * object to GeoObjectCollection's serializer and records each key seen in a bit mask, which is
 * checked after the structure ends. Encoding writes the same key from the descriptor, so output
 * uses the names that decoding expects.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = Response.ResponseSerializer::class)
data class Response (
    val geoObjectCollection: GeoObjectCollection
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object ResponseSerializer : GeneratedSerializer<Response> {
        /**
         * The element name given here is the key the format reads and writes, not the Kotlin
         * property name; its index 0 must match the index used in deserialize and serialize.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.Response", this, 1).apply {
                addElement("GeoObjectCollection", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(GeoObjectCollection.GeoObjectCollectionSerializer)
        }
        override fun deserialize(decoder: Decoder): Response {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var geoObjectCollection: GeoObjectCollection? = null
            var fieldCount = 0
            var index = 0
            loop@ while (true) {
                // An index of -1 marks the end of the object; any index other than -1 or 0 falls
                // to the else branch and throws UnknownFieldException.
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        // The nested value is produced entirely by GeoObjectCollectionSerializer.
                        // If the key repeats, the variable takes whatever the second decode
                        // returns, and the bit is simply set again.
                        geoObjectCollection = structure.decodeSerializableElement(desc, 0, GeoObjectCollection.GeoObjectCollectionSerializer, geoObjectCollection)
                        fieldCount = fieldCount or 0x1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            structure.endStructure(desc)
            // the field is required
            if (fieldCount and 0x1 != 0x1) {
                throwMissingFieldException(fieldCount, 0x1, desc)
            }
            // This cast cannot meet null, because the bit check above lets control reach this line
            // only after index 0 was decoded.
            return Response(geoObjectCollection as GeoObjectCollection)
        }
        override fun serialize(encoder: Encoder, value: Response) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeSerializableElement(desc, 0, GeoObjectCollection.GeoObjectCollectionSerializer, value.geoObjectCollection)

            output.endStructure(desc)
        }
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<Response> = ResponseSerializer
    }
}
