/*
 * Holds a single required string under the key "pos" and converts it to and from YandexPoint. The
 * value is read with decodeStringElement and written with encodeStringElement exactly as given,
 * with no parsing or checking of its contents. A missing "pos" is detected after endStructure by
 * the 0x1 bit check and reported through throwMissingFieldException.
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

@Serializable(with = YandexPoint.YandexPointSerializer::class)
data class YandexPoint (
    val pos: String
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object YandexPointSerializer : GeneratedSerializer<YandexPoint> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.YandexPoint", this, 1).apply {
                addElement("pos", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            // String.serializer() comes from the builtins import and describes element 0 for the
            // descriptor, while the decode and encode paths call the string element methods
            // directly.
            return arrayOf(String.serializer())
        }
        override fun deserialize(decoder: Decoder): YandexPoint {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var pos: String? = null
            var fieldCount = 0
            var index = 0
            loop@ while (true) {
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        // An empty string counts as a present value: it sets the bit and is stored
                        // unchanged.
                        pos = structure.decodeStringElement(desc, 0)
                        fieldCount = fieldCount or 0x1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            structure.endStructure(desc)
            // the field is required
            if (fieldCount and 0x1 != 0x1) {
                // Example: input {} ends the loop at once with fieldCount 0, so this throws before
                // any YandexPoint exists.
                throwMissingFieldException(fieldCount, 0x1, desc)
            }
            return YandexPoint(pos as String)
        }
        override fun serialize(encoder: Encoder, value: YandexPoint) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeStringElement(desc, 0, value.pos)

            output.endStructure(desc)
        }
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        /**
         * Lets other code call YandexPoint.serializer() to get the single YandexPointSerializer
         * object.
         */
        fun serializer(): KSerializer<YandexPoint> = YandexPointSerializer
    }
}
