/*
 * Enum with two constants, Vertical and Horizontal.
 */
package unnamed

enum class Orientation {
    Vertical, Horizontal
}
