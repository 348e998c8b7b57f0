/*
 * Function object that returns p1.intrinsicSize(p2) for its two arguments.
 */
package unnamed

private object IntrinsicSizeFunction3 : Function2<IntrinsicSizeable, Int, Int> {
    override fun invoke(p1: IntrinsicSizeable, p2: Int): Int {
        return p1.intrinsicSize(p2)
    }
}
