/*
 * Stateless function object that passes the given size to measureIntrinsic and returns the result.
 */
package unnamed

internal object IntrinsicHeightMeasurer : Function2<IntrinsicMeasurable, Int, Int> {

    override fun invoke(intrinsicMeasurable: IntrinsicMeasurable, size: Int): Int {
        return intrinsicMeasurable.measureIntrinsic(size)
    }
}
