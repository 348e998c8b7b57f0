/*
 * Describes a source that exposes an item count and a list of Indexed items.
 */
package unnamed

internal interface ItemProvider2 {
    val count: Int
    val items: List<Indexed>
}
