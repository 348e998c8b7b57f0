/*
 * The two resolved layout directions, left-to-right and right-to-left.
 */
package unnamed

private enum class ResolvedDirection {
    Ltr, Rtl
}
