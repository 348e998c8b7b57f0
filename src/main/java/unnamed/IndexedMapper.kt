/*
 * Function from an index to the block's result for that list element; an out-of-range index
 * throws.
 */
package unnamed

internal class IndexedMapper(
    private val list: List<Any?>,
    private val block: (Any?) -> Any?
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val element = list[index]
        val result = block(element)
        return result
    }

}
