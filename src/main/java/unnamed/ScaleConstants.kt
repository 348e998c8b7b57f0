/*
 * Holds one fixed scale factor, 2, as a compile-time constant.
 */
package unnamed

object ScaleConstants {

    const val SCALE: Float = 2f
}
