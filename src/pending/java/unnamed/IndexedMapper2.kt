/*
 * Maps a numeric index to mapper's result for the item at that position.
 */
package unnamed

class IndexedMapper2(
    items: List<Any?>,
    mapper: UnaryFunctionImpl
) : Function1<Any?, Any?> {
    @JvmField
    val mapper: (Any?) -> Any? = mapper

    @JvmField
    val items: List<Any?> = items

    override fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        return mapper.invoke(items[index])
    }
}
