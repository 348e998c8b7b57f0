/*
 * Maps each measurable to measureIntrinsic at the index fixed when constructed.
 */
package unnamed

class IndexedItemMapper(private val index: Int) : Function1<IntrinsicSizeable, Any?> {
    override fun invoke(measurable: IntrinsicSizeable): Any? = measurable.measureIntrinsic(index)
}
