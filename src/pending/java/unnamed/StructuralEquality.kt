/*
 * Counts two values equal when == holds; merge does nothing.
 */
package unnamed

object StructuralEquality : EqualityPolicy<Any?> {
    override fun areEqual(a: Any?, b: Any?): Boolean = a == b
    override fun merge() {
    }
    override fun toString(): String = "StructuralEqualityPolicy"
}
