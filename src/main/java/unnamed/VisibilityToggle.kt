/*
 * Single-method interface, so a lambda taking one Boolean can implement it.
 */
package unnamed

fun interface VisibilityToggle {
    fun apply(value: Boolean)
}
