/*
 * Holds a mutable Int where Int.MIN_VALUE marks that no value is set.
 */
package unnamed

class OptionalIntHolder(var value: Int) {
    /**
     * Returns false for MIN_VALUE itself, so that one number cannot be stored as a real value.
     */
    fun hasValue() = value != Int.MIN_VALUE
}
