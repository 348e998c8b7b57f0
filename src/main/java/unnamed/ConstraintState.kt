/*
 * Abstract base holding a counter, a list of records, capacity values starting at 1000, and two
 * anchor types that pair an id with an index.
 */
package unnamed

abstract class ConstraintState {
    var counter = 0
    val records: ArrayList<Any> = ArrayList()
    val initialCapacity = 1000
    var currentCapacity = initialCapacity

    data class VerticalAnchor(val id: Any, val index: Int)
    data class HorizontalAnchor(val id: Any, val index: Int)

}
