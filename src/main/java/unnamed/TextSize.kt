/*
 * Seven size steps whose declaration order, and so their ordinals, rises with size; the companion
 * points at the shared Compose sizes.
 */
package unnamed

/** The text sizes a user can pick, smallest first. */
enum class TextSize {
    XS, S, M, L, XL, XXL, XXXL;

    companion object {
        /** The Compose screens' main and secondary text sizes (TextSizes). */
        val primary = TextSizes.body
        val secondary = TextSizes.small
    }
}

/** The text size steps under the names the chip row and the screens key their sizes by. */
typealias TextSizeStep = TextSize

typealias FontSize = TextSize
