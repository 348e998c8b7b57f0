package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An object that contains the currency, price and price status of the transaction.
 */
@Serializable
internal data class TransactionInfo(
    val currencyCode: String,
    val totalPriceStatus: String,
    @SerialName("totalPrice")
    val price: String
) {
    // The price status is always sent as estimated.
    constructor(
        currencyCode: String,
        price: String
    ) : this(currencyCode, "ESTIMATED", price)
}
