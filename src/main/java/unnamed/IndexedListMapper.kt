/*
 * Adapts a list and mapper into a function from an index to mapper(list[index]).
 */
package unnamed

class IndexedListMapper<T, R>(private val list: List<T>, private val mapper: (T) -> R) : (Int) -> R {
    override fun invoke(p1: Int): R {
        return mapper(list[p1])
    }
}
