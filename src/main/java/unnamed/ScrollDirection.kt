/*
 * Axes along which scrolling can happen: vertical, horizontal or both.
 */
package unnamed

public enum class ScrollDirection {
    Vertical,

    Horizontal,

    Both,
}
