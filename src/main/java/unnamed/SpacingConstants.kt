/*
 * Holds one spacing value, 4f, exposed to Java as a static field.
 */
package unnamed

object SpacingConstants {
    @JvmField
    val SPACING = 4f
}
