/*
 * Forwards value to measurable.intrinsicSize and returns whatever it yields.
 */
package unnamed

val IntrinsicSizeFunction = { measurable: IntrinsicSizeable, value: Int -> measurable.intrinsicSize(value)}
