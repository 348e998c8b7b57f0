/*
 * Creates two Child objects, given 0 and 1, sharing id and items.
 */
package unnamed

class ChildPair(val id: Any) {
    val items = ArrayList<Any>()

    val first: Child
    val second: Child

    init {
        first = Child(0, id, items)
        second = Child(1, id, items)
    }
}
