/*
 * Turns an object with the required keys "ThoroughfareName" (a string) and "Premise" (nested, via
 * Premise.serializer()) into Thoroughfare and back. The descriptor assigns these indexes 0 and 1.
 * deserialize maps each reported index to its field and to a bit in fieldCount, and it constructs
 * the result only after endStructure, once both bits are set. serialize emits the name and then
 * the premise under the same keys.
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

@Serializable(with = Thoroughfare.ThoroughfareSerializer::class)
data class Thoroughfare (
    val thoroughfareName: String,

    val premise: Premise
) {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object ThoroughfareSerializer : GeneratedSerializer<Thoroughfare> {
        /**
         * The third argument, 2, is the element count and must equal the number of addElement
         * calls; false marks each element as not optional.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.webapi.api_models.yandexsearch.Thoroughfare", this, 2).apply {
                addElement("ThoroughfareName", false)
                addElement("Premise", false)
            }
        override fun childSerializers(): Array<KSerializer<*>> {
            // Index 1 pairs with Premise.serializer(), so keep this array aligned with the
            // addElement order.
            return arrayOf(String.serializer(), Premise.serializer())
        }
        override fun deserialize(decoder: Decoder): Thoroughfare {
            val desc = descriptor
            val structure = decoder.beginStructure(desc)
            structure.decodeSequentially()
            var thoroughfareName: String? = null
            var premise: Premise? = null
            var fieldCount = 0
            var index = 0
            loop@ while (true) {
                // Returns -1 when the object ends; an index of 2 or more, or any other negative
                // code, falls to the else branch and throws.
                index = structure.decodeElementIndex(desc)
                when (index) {
                    -1 -> {
                        break@loop}
                    0 -> {
                        thoroughfareName = structure.decodeStringElement(desc, 0)
                        fieldCount = fieldCount or 0x1
                    }
                    1 -> {
                        // The current premise is passed as the previous value, so on a repeated
                        // key the earlier result goes back to the decoder, and the variable then
                        // holds whatever is returned.
                        premise = structure.decodeSerializableElement(desc, 1, Premise.serializer(), premise)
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
            return Thoroughfare(thoroughfareName as String, premise as Premise)
        }
        override fun serialize(encoder: Encoder, value: Thoroughfare) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            output.encodeStringElement(desc, 0, value.thoroughfareName)
            output.encodeSerializableElement(desc, 1, Premise.serializer(), value.premise)

            output.endStructure(desc)
        }
        /**
         * Thoroughfare has no type parameters, so there are no serializers to supply here.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return emptyArray()
        }
    }
    companion object {
        fun serializer(): KSerializer<Thoroughfare> = ThoroughfareSerializer
    }
}
