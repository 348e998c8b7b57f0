package unnamed

/** The text sizes a user can pick, smallest first. */
enum class TextSize {
    XS, S, M, L, XL, XXL, XXXL
}

/** The text size steps under the names the chip row and the screens key their sizes by. */
typealias TextSizeStep = TextSize

typealias FontSize = TextSize
