/*
 * Supplies phone mask rules and finds the mask that matches a phone number, or null.
 */
package unnamed

interface MaskProvider {
    fun maskRules(): List<PhoneMask>

    fun findMask(phone: String): MaskMatch?
}
