/*
 * Inline wrapper around a Long identifier, whose toString prints the wrapped value.
 */
package unnamed

@JvmInline
value class PointerId(val value: Long) {

    override fun toString(): String {
        return "PointerId(value=$value)"
    }
}
