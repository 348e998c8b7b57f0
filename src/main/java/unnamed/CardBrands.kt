/*
 * Holds a fixed, ordered list of the two card brand names.
 */
package unnamed

object CardBrands {

    val CARD_BRANDS: List<String> = listOf("VISA", "MASTERCARD")

}
