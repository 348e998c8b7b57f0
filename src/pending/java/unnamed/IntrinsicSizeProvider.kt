/*
 * Declares one method mapping size constraints to an Int intrinsic size.
 */
package unnamed

interface IntrinsicSizeProvider {
    fun getIntrinsicSize(constraints: SizeConstraints) : Int
}
