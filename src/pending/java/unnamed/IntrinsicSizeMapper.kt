/*
 * Function object returning the scope's intrinsic measurement for the given size.
 */
package unnamed

object IntrinsicSizeMapper : Function2<IntrinsicSizeable, Int, Int> {
    override fun invoke(scope: IntrinsicSizeable, size: Int): Int {
        return scope.measureIntrinsic(size)
    }
}
