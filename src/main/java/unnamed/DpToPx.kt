/*
 * Forwards to dp under the names callers use, including an Int extension property.
 */
package unnamed

/** Density-independent pixels to screen pixels: the name most callers use for [dp]. */
fun dpToPx(value: Float): Float = dp(value)

fun dpToPx(value: Int): Int = dp(value)

fun dpToPxF(value: Float): Float = dp(value)

val Int.dpToPx: Int get() = dp(this)
