/*
 * Lists two modes, NONE and BOUNDS, with no behavior attached to either.
 */
package unnamed

enum class BoundsMode {
    NONE,
    BOUNDS
}
