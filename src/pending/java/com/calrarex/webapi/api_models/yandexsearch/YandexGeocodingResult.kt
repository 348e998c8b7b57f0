/*
 * Wraps the top-level object, whose only required key is "response". That value is decoded through
 * Response.ResponseSerializer, which in turn decodes the nested "GeoObjectCollection". Decoding
 * follows the same index loop as the nested types: it reads indexes until -1, decodes index 0,
 * marks bit 0x1, and after endStructure requires that bit. Encoding writes the single "response"
 * element, producing the same nesting on output.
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

@Serializable(with = YandexGeocodingResult.YandexGeocodingResultSerializer::class)
data class YandexGeocodingResult (
    val response: Response
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object YandexGeocodingResultSerializer : GeneratedSerializer<YandexGeocodingResult> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.YandexGeocodingResult", this, 1).apply {
                // Unlike the capitalised keys in the nested types, this key is lower case, and the
                // match is exact.
                addElement("response", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            // The nested serializer object is referenced directly here and in both decode and
            // encode, rather than through Response.serializer(), which returns that same object.
            return arrayOf(Response.ResponseSerializer)
        }
        override fun deserialize(decoder: Decoder): YandexGeocodingResult {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var response: Response? = null
            var fieldCount = 0
            var index = 0
            loop@ while (true) {
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        // Any failure inside the nested Response decode, such as a missing
                        // GeoObjectCollection, propagates out of this call and ends the loop.
                        response = structure.decodeSerializableElement(desc, 0, Response.ResponseSerializer, response)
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
            // Bit 0x1 is set at this point, so response was assigned and the cast succeeds.
            return YandexGeocodingResult(response as Response)
        }
        override fun serialize(encoder: Encoder, value: YandexGeocodingResult) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeSerializableElement(desc, 0, Response.ResponseSerializer, value.response)

            output.endStructure(desc)
        }
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<YandexGeocodingResult> = YandexGeocodingResultSerializer
    }
}
