/*
 * Two spacing constants, exposed to Java as static fields via @JvmField.
 */
package unnamed

object Dimens {
    @JvmField
    val smallGap = 8f

    @JvmField
    val largeGap = 56f
}
