/*
 * Shared StyleSet built from five EmptyStyle entries and exposed as a static field.
 */
package unnamed

object DefaultStyles {
    @JvmField
    val defaults = StyleSet(
        EmptyStyle,
        EmptyStyle,
        EmptyStyle,
        EmptyStyle,
        EmptyStyle
    )
}
