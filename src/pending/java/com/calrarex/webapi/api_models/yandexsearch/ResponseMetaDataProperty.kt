/*
 * Converts an object with one required key, "GeocoderResponseMetaData", into
 * ResponseMetaDataProperty and back, passing the nested value to
 * GeocoderResponseMetaData.serializer(). The descriptor fixes that key at index 0. deserialize
 * loops over the indexes the decoder reports and marks bit 0x1 when the key appears; if the key
 * never appeared, it throws a missing-field error after endStructure. serialize writes the one
 * element under the same key.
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

@Serializable(with = ResponseMetaDataProperty.ResponseMetaDataPropertySerializer::class)
data class ResponseMetaDataProperty (
    val geocoderResponse: GeocoderResponseMetaData
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object ResponseMetaDataPropertySerializer : GeneratedSerializer<ResponseMetaDataProperty> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.ResponseMetaDataProperty", this, 1).apply {
                // This key differs from the property name geocoderResponse; the format matches
                // input only against this string, so renaming the property changes nothing on the
                // wire.
                addElement("GeocoderResponseMetaData", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            // PluginGeneratedSerialDescriptor receives this object as its generated serializer and
            // reads this array to describe its elements, so entry 0 must be the serializer that
            // index 0 uses below.
            return arrayOf(GeocoderResponseMetaData.serializer())
        }

        override fun deserialize(decoder: Decoder): ResponseMetaDataProperty {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var geocoderResponseMetaData: GeocoderResponseMetaData? = null
            var fieldCount = 0
            var index = 0
            loop@ while (true) {
                // Example: an empty object yields -1 at once, so fieldCount stays 0. Since 0 and
                // 0x1 is 0, which is not 0x1, throwMissingFieldException reports the key as
                // missing.
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        geocoderResponseMetaData = structure.decodeSerializableElement(desc, 0, GeocoderResponseMetaData.serializer(), geocoderResponseMetaData)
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
            // The non-null cast holds because reaching this line requires bit 0x1, which is set
            // only after the element was decoded.
            return ResponseMetaDataProperty(geocoderResponseMetaData as GeocoderResponseMetaData)
        }

        override fun serialize(encoder: Encoder, value: ResponseMetaDataProperty) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeSerializableElement(desc, 0, GeocoderResponseMetaData.serializer(), value.geocoderResponse)

            output.endStructure(desc)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<ResponseMetaDataProperty> = ResponseMetaDataPropertySerializer
    }
}
