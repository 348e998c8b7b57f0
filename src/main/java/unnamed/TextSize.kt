package unnamed

/** The text sizes a user can pick, smallest first. */
enum class TextSize {
    XS, S, M, L, XL, XXL, XXXL
}

/** The text size steps under the name the chip row uses. */
typealias TextSizeStep = TextSize
