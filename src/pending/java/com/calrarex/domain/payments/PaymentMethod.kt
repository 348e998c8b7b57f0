// The generated-serializer support classes used below are internal to the library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package com.calrarex.domain.payments

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.SealedClassSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Defines a closed set of payment kinds, each tagged with a fixed typeId that alone decides
 * ordering, with a kotlinx.serialization serializer for each kind. Serialization enters through
 * the companion's serializer(), a sealed-class serializer that writes a type tag and then hands
 * off to the matching subclass serializer. Each subclass serializer opens a structure, calls the
 * shared writeSelf hook, writes its own elements by index and closes the structure. Decoding
 * mirrors this and rebuilds the instance. Field-less kinds decode only from an empty structure,
 * while Card and PinCode track which fields arrived in a bit mask and reject incomplete input.
 */
sealed class PaymentMethod: Comparable<PaymentMethod> {
    /**
     * Each subclass returns a fixed value from 1 to 6, and compareTo uses nothing else, so two
     * subclasses sharing a value would compare as 0.
     */
    abstract fun typeId(): Int

    /**
     * Ordering comes from typeId only: Cash (1) sorts before GooglePay (2), Card (3), Corporate
     * (4), PinCode (5) and BalanceKg (6). Any two instances of the same subclass compare as 0
     * whatever their fields hold.
     */
    override operator fun compareTo(other: PaymentMethod): Int {
        return typeId().compareTo(other.typeId())
    }

    @Serializable(with = CashSerializer::class)
    class Cash(): PaymentMethod() {
        override fun typeId(): Int = 1

        /**
         * Cash has no fields and equals accepts any Cash, so every instance must hash alike.
         * Returning typeId gives 1 for all of them.
         */
        override fun hashCode(): Int = typeId()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is Cash
        }
    }

    /**
     * Reads and writes Cash as a structure with zero elements. The element count of 0 in the
     * descriptor matches childSerializers returning an empty array.
     */
    object CashSerializer : GeneratedSerializer<Cash>
    {
        /**
         * The sealed-class serializer in the companion uses this serial name as the type tag for
         * Cash, so changing it changes the stored form.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.Cash", this, 0)

        override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

        override fun deserialize(decoder: Decoder): Cash {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)

            // When the format reads elements in order there is nothing to read. Otherwise the loop
            // drains indices until DECODE_DONE, and any element index throws UnknownFieldException
            // because Cash declares none.
            if (!compositeDecoder.decodeSequentially()) {
                while (true) {
                    when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // Closes the structure only after the loop, so the decoder has consumed the whole
            // object before the caller continues.
            compositeDecoder.endStructure(descriptor)
            return Cash()
        }

        override fun serialize(encoder: Encoder, value: Cash) {
            val descriptor = descriptor

            val compositeEncoder = encoder.beginStructure(descriptor)

            // Base-class hook called before any subclass elements. It adds nothing, so the
            // structure stays empty.
            PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

            compositeEncoder.endStructure(descriptor)

            return
        }

    }

    @Serializable(with = GooglePaySerializer::class)
    class GooglePay(): PaymentMethod() {
        override fun typeId(): Int = 2

        /**
         * The constant hash agrees with equals, which treats all GooglePay instances as equal.
         */
        override fun hashCode(): Int = 1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is GooglePay
        }
    }

    object GooglePaySerializer : GeneratedSerializer<GooglePay>
    {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.GooglePay", this, 0)

        override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

        override fun deserialize(decoder: Decoder): GooglePay {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)

            // Same drain loop as for Cash: an empty object decodes, and any field is rejected.
            if (!compositeDecoder.decodeSequentially()) {
                while (true) {
                    when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            compositeDecoder.endStructure(descriptor)
            return GooglePay()
        }

        override fun serialize(encoder: Encoder, value: GooglePay) {
            val descriptor = descriptor

            val compositeEncoder = encoder.beginStructure(descriptor)

            PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

            compositeEncoder.endStructure(descriptor)

            return
        }

    }

    /**
     * Card payment holding a brand, mask, token and active flag. Equality and hashing use all
     * four.
     */
    @Serializable(with = CardSerializer::class)
    class Card(val type: CardType,
               val mask: String,
               val token: String,
               val isActive: Boolean): PaymentMethod() {
        companion object {
            /**
             * Shared placeholder built from CardType.Other, two empty strings and false. Because
             * equals compares fields, any Card built from the same four values equals it.
             */
            val EMPTY = Card(CardType.Other, "", "", false)
        }

        @Serializable(with = CardTypeSerializer::class)
        enum class CardType {
            Visa,
            MasterCard,
            Mir,
            Maestro,
            Other;
        }

        /**
         * Encodes a CardType as its ordinal and decodes by indexing values(), so the element names
         * in the descriptor must stay in the same order as the enum constants. Formats that write
         * ordinals store the number. Json writes the descriptor's element name for that position.
         */
        object CardTypeSerializer : GeneratedSerializer<CardType>
        {
            /**
             * Five elements, one per constant, at positions 0 to 4 matching the ordinals: Visa is
             * 0 and Other is 4.
             */
            override val descriptor: SerialDescriptor = EnumDescriptor("com.calrarex.domain.payments.PaymentMethod.Card.CardType", 5).apply {
                addElement("Visa", false)
                addElement("MasterCard", false)
                addElement("Mir", false)
                addElement("Maestro", false)
                addElement("Other", false)
            }

            override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

            override fun deserialize(decoder: Decoder): CardType {
                return CardType.values()[decoder.decodeEnum(descriptor)]
            }

            override fun serialize(encoder: Encoder, value: CardType) {
                encoder.encodeEnum(descriptor, value.ordinal)
            }

        }

        /**
         * Writes a Card as four elements in fixed index order and reads them back in any order,
         * requiring all four.
         */
        object CardSerializer : GeneratedSerializer<Card>
        {
            /**
             * Element 0 is named cardType although the property is type. A field named type would
             * clash with Json's default class discriminator key when Card is written through the
             * sealed serializer.
             */
            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.Card", this, 4).apply {
                addElement("cardType", false)
                addElement("mask", false)
                addElement("token", false)
                addElement("isActive", false)
            }

            /**
             * The order must match the element indices in the descriptor, because the descriptor
             * finds each child descriptor by position.
             */
            override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
                CardTypeSerializer, StringSerializer, StringSerializer,
                BooleanSerializer)

            override fun deserialize(decoder: Decoder): Card {
                val descriptor = descriptor
                val compositeDecoder = decoder.beginStructure(descriptor)

                // Bit i records that element i was read: 0x1 cardType, 0x2 mask, 0x4 token, 0x8
                // isActive. A value of 15 means all four arrived.
                var bitMask0: Int = 0
                var cardType: CardType? = null
                var mask: String? = null
                var token: String? = null
                // The initial false is only a placeholder. The presence check below rejects input
                // that never sets this field.
                var isActive = false

                // Sequential mode means the format guarantees all four elements in declaration
                // order. They are read directly, and the mask is set to 15 in one step.
                if (compositeDecoder.decodeSequentially()) {
                    cardType = compositeDecoder.decodeSerializableElement(descriptor, 0, CardTypeSerializer) as CardType
                    mask = compositeDecoder.decodeStringElement(descriptor, 1)
                    token = compositeDecoder.decodeStringElement(descriptor, 2)
                    isActive = compositeDecoder.decodeBooleanElement(descriptor, 3)
                    bitMask0 = 15
                } else {
                    // Otherwise elements arrive by index in any order. A repeated index overwrites
                    // the earlier value, so the last occurrence wins.
                    loop@ while (true) {
                        when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                            0 -> {
                                // Passes the current cardType as the previous value, which the
                                // decoder may use when this element repeats.
                                cardType = compositeDecoder.decodeSerializableElement(descriptor, 0, CardTypeSerializer, cardType)
                                bitMask0 = bitMask0 or 0x1
                            }
                            1 -> {
                                mask = compositeDecoder.decodeStringElement(descriptor, 1)
                                bitMask0 = bitMask0 or 0x2
                            }
                            2 -> {
                                token = compositeDecoder.decodeStringElement(descriptor, 2)
                                bitMask0 = bitMask0 or 0x4
                            }
                            3 -> {
                                isActive = compositeDecoder.decodeBooleanElement(descriptor, 3)
                                bitMask0 = bitMask0 or 0x8
                            }
                            CompositeDecoder.DECODE_DONE -> {
                                break@loop
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }

                compositeDecoder.endStructure(descriptor)

                // All four fields are required
                if (15 != (bitMask0 and 15)) {
                    // Example: input without token sets 0x1|0x2|0x8 = 11. Since 11 and 15 gives
                    // 11, not 15, this throws, and the missing bit 0x4 points to token at index 2
                    // of the descriptor.
                    throwMissingFieldException(bitMask0, 15, descriptor)
                }

                // The non-null assertions hold here because the mask check has already proved that
                // each field was assigned.
                return Card(cardType!!, mask!!, token!!, isActive)
            }

            override fun serialize(encoder: Encoder, value: Card) {
                val descriptor = descriptor

                val compositeEncoder = encoder.beginStructure(descriptor)

                // The base hook runs before the Card elements, so any base-class elements would
                // come first. It adds none.
                PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

                // Elements are written in index order 0 to 3, which sequential decoding relies on.
                compositeEncoder.encodeSerializableElement(descriptor, 0, CardTypeSerializer, value.type)
                compositeEncoder.encodeStringElement(descriptor, 1, value.mask)
                compositeEncoder.encodeStringElement(descriptor, 2, value.token)
                compositeEncoder.encodeBooleanElement(descriptor, 3, value.isActive)

                compositeEncoder.endStructure(descriptor)

                return
            }

        }

        override fun typeId(): Int = 3

        /**
         * Compares the fields one at a time and returns at the first difference. An object that is
         * not a Card is never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is Card) {
                if (this.type != other.type) {
                    return false
                }

                if (this.mask != other.mask) {
                    return false
                }

                if (this.token != other.token) {
                    return false
                }

                return this.isActive == other.isActive
            }

            return false
        }

        override fun hashCode(): Int {
            // Standard 31-multiplier combination over the same four fields that equals uses, so
            // equal Cards hash alike. Int overflow wraps silently. An enum's hashCode is
            // identity-based on the JVM, so the result can differ between runs.
            var ret = type.hashCode()
            ret = 31 * ret + mask.hashCode()
            ret = 31 * ret + token.hashCode()
            ret = 31 * ret + (if (isActive) 1 else 0)

            return ret
        }

        override fun toString(): String {
            return "Card(type=$type, mask=$mask, token=$token, isActive=$isActive)"
        }

    }

    @Serializable(with = CorporateSerializer::class)
    class Corporate(): PaymentMethod() {
        /**
         * typeId 4 places Corporate between Card and PinCode in compareTo order.
         */
        override fun typeId(): Int = 4

        override fun hashCode(): Int = 1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is Corporate
        }
    }

    object CorporateSerializer : GeneratedSerializer<Corporate>
    {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.Corporate", this, 0)

        override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * Accepts only an empty structure, like the other field-less subclasses.
         */
        override fun deserialize(decoder: Decoder): Corporate {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)

            if (!compositeDecoder.decodeSequentially()) {
                while (true) {
                    when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            compositeDecoder.endStructure(descriptor)
            return Corporate()
        }

        override fun serialize(encoder: Encoder, value: Corporate) {
            val descriptor = descriptor

            val compositeEncoder = encoder.beginStructure(descriptor)

            PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

            compositeEncoder.endStructure(descriptor)

            return
        }

    }

    /**
     * Payment identified by a single string. Both equals and hashCode use only that string.
     */
    @Serializable(with = PinCodeSerializer::class)
    class PinCode(val pinCode: String): PaymentMethod() {
        override fun typeId(): Int = 5

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is PinCode) {
                if (this.pinCode != other.pinCode) {
                    return false
                }

                return true
            }

            return false
        }

        override fun hashCode(): Int {
            return pinCode.hashCode()
        }

        override fun toString(): String {
            return "PinCode(pinCode=$pinCode)"
        }
    }

    object PinCodeSerializer : GeneratedSerializer<PinCode>
    {
        /**
         * One element at index 0, so the presence mask has a single bit and the complete value is
         * 1.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.PinCode", this, 1).apply {
            addElement("pinCode", false)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

        override fun deserialize(decoder: Decoder): PinCode {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)

            var bitMask0: Int = 0
            var pinCode: String? = null

            // In sequential mode the single element is read directly and marked present.
            if (compositeDecoder.decodeSequentially()) {
                pinCode = compositeDecoder.decodeStringElement(descriptor, 0)
                bitMask0 = 1
            } else {
                loop@ while (true) {
                    when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                        0 -> {
                            pinCode = compositeDecoder.decodeStringElement(descriptor, 0)
                            bitMask0 = bitMask0 or 0x1
                        }
                        CompositeDecoder.DECODE_DONE -> {
                            break@loop
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            compositeDecoder.endStructure(descriptor)

            // The pin code field is required
            if (1 != (bitMask0 and 1)) {
                // Reached when the input closes without index 0, for example an empty object,
                // which leaves bitMask0 at 0.
                throwMissingFieldException(bitMask0, 1, descriptor)
            }

            return PinCode(pinCode!!)
        }

        override fun serialize(encoder: Encoder, value: PinCode) {
            val descriptor = descriptor

            val compositeEncoder = encoder.beginStructure(descriptor)

            PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

            // The single element is written after the base hook, at the index the descriptor
            // declares.
            compositeEncoder.encodeStringElement(descriptor, 0, value.pinCode)

            compositeEncoder.endStructure(descriptor)

            return
        }

    }

    @Serializable(with = BalanceKgSerializer::class)
    class BalanceKg(): PaymentMethod() {
        /**
         * typeId 6 is the largest, so BalanceKg always sorts last.
         */
        override fun typeId(): Int = 6

        override fun hashCode(): Int = 1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is BalanceKg
        }
    }

    object BalanceKgSerializer : GeneratedSerializer<BalanceKg>
    {
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.calrarex.domain.payments.PaymentMethod.BalanceKg", this, 0)

        override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

        override fun deserialize(decoder: Decoder): BalanceKg {
            val descriptor = descriptor
            val compositeDecoder = decoder.beginStructure(descriptor)

            if (!compositeDecoder.decodeSequentially()) {
                while (true) {
                    when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            compositeDecoder.endStructure(descriptor)
            return BalanceKg()
        }

        override fun serialize(encoder: Encoder, value: BalanceKg) {
            val descriptor = descriptor

            val compositeEncoder = encoder.beginStructure(descriptor)

            PaymentMethod.writeSelf(value, compositeEncoder, descriptor)

            compositeEncoder.endStructure(descriptor)

            return
        }

    }

    companion object {
        // Polymorphic serializer over all payment method subclasses, built on first use
        @JvmField
        val cachedSerializer: Lazy<KSerializer<PaymentMethod>> = lazy(LazyThreadSafetyMode.PUBLICATION) {
            // Subclass types and their serializers are paired by position across the two arrays,
            // so a new subclass needs an entry at the same index in both. On encode the serial
            // name of the subclass descriptor becomes the type tag. On decode that tag selects the
            // matching serializer. The final empty array lists no class annotations.
            SealedClassSerializer(
                "com.calrarex.domain.payments.PaymentMethod",
                PaymentMethod::class,
                arrayOf(PaymentMethod.Cash::class, PaymentMethod.Card::class, PaymentMethod.Corporate::class, PaymentMethod.PinCode::class,
                    PaymentMethod.GooglePay::class, PaymentMethod.BalanceKg::class),
                arrayOf(PaymentMethod.CashSerializer, PaymentMethod.Card.CardSerializer, PaymentMethod.CorporateSerializer, PaymentMethod.PinCodeSerializer,
                    PaymentMethod.GooglePaySerializer, PaymentMethod.BalanceKgSerializer),
                emptyArray()
            )
        }

        /**
         * Reading value triggers the lazy build. Under PUBLICATION mode, concurrent first calls
         * may each build a serializer, but every caller then receives the first stored one.
         */
        fun serializer(): KSerializer<PaymentMethod> = cachedSerializer.value

        // The base class has no serializable fields of its own
        @JvmStatic
        fun `writeSelf`(self: PaymentMethod, output: CompositeEncoder, serialDesc: SerialDescriptor) {
        }
    }
}
