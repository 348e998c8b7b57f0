/*
 * Function object that asks an IntrinsicSizeable for its intrinsic size at a fixed index.
 */
package unnamed

class IndexedSelector(private val index: Int) : (IntrinsicSizeable) -> Int {
    override fun invoke(it: IntrinsicSizeable) = it.intrinsicSize(index)
}
