/*
 * Carries pixel insets for the map's four edges and reduces them to the single largest one for
 * fitting bounds; Default is all zero.
 */
package unnamed

/** Pixels at the map's edges that its content keeps clear of (panels over the map). */
class Padding(val left: Int, val top: Int, val right: Int, val bottom: Int) {

    /** The one padding the Google map fits bounds with: the widest side, so every edge stays clear. */
    val toPadding: Int get() = maxOf(left, top, right, bottom)

    companion object {
        val Default = Padding(0, 0, 0, 0)
    }
}
