/*
 * Models the payment methods an order can use as a closed set of variants that can be serialized
 * and parcelled. Variants without data are singletons, while PinCode and Card carry values. Every
 * variant returns a fixed typeId that compareTo relies on, so sorting puts Cash (1) first and
 * BalanceKg (7) last. Card's CardType enum writes itself into a Parcel by constant name and reads
 * itself back by valueOf.
 */
package telsanix.client.domain.payments

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.Localization2

@Serializable
sealed class PaymentMethod : Comparable<PaymentMethod>, Parcelable {

    /** Fixed per-type number; payment methods are ordered by it. */
    abstract val typeId: Int

    /**
     * Only typeId is compared, so two different Card values, or two PinCodes, compare as 0.
     * Because the function is final, no variant can refine this order.
     */
    final override fun compareTo(other: PaymentMethod) = typeId.compareTo(other.typeId)

    companion object {
        /** The method of an order that names none: cash. */
        val Default: PaymentMethod get() = Cash
    }

    @Serializable
    @Parcelize
    object Cash : PaymentMethod() {
        override val typeId: Int
            get() = 1
        val instance: Cash get() = this
    }

    @Serializable
    @Parcelize
    object Corporate : PaymentMethod() {
        override val typeId: Int
            get() = 2
        val instance: Corporate get() = this
    }

    @Serializable
    @Parcelize
    data class PinCode(
        val pinCode: String
    ) : PaymentMethod() {
        override val typeId: Int
            get() = 3
    }

    @Serializable
    @Parcelize
    data class Card(
        @SerialName("cardType")
        val type: CardType,
        val mask: String,
        val token: String,
        val isActive: Boolean
    ) : PaymentMethod() {

        companion object {
            @JvmField
            val EMPTY = Card(CardType.OTHER, "", "", false)
        }

        @Serializable
        enum class CardType : Parcelable {
            @SerialName("visa")
            VISA,
            @SerialName("masterCard")
            MASTER_CARD,
            @SerialName("mir")
            MIR,
            @SerialName("maestro")
            MAESTRO,
            @SerialName("other")
            OTHER;

            override fun toString() = when (this) {
                VISA        -> "Visa"
                MASTER_CARD -> "MasterCard"
                MIR         -> "Mir"
                MAESTRO     -> "Maestro"
                // OTHER has no brand name, so its text is looked up under "payments"/"card".
                OTHER       -> Localization2.getString("payments", "card")
            }

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Writes the enum constant name, not the serial name, so VISA goes into the parcel
                // as "VISA".
                out.writeString(this.name)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<CardType> {
                    override fun newArray(size: Int): Array<CardType?> {
                        return arrayOfNulls<CardType>(size)
                    }

                    override fun createFromParcel(parcel: Parcel): CardType {
                        // If the string read back is null, !! throws. If it names no constant,
                        // valueOf throws IllegalArgumentException.
                        return CardType.valueOf(parcel.readString()!!)
                    }
                }
            }
        }

        override val typeId: Int
            get() = 4
    }

    @Serializable
    @Parcelize
    object GooglePay : PaymentMethod() {
        override val typeId: Int
            get() = 5
        val instance: GooglePay get() = this
    }

    @Serializable
    @Parcelize
    object CardTransfer : PaymentMethod() {
        override val typeId: Int
            get() = 6
        val instance: CardTransfer get() = this
    }

    @Serializable
    @Parcelize
    object BalanceKg : PaymentMethod() {
        override val typeId: Int
            get() = 7
        val instance: BalanceKg get() = this
    }
}
