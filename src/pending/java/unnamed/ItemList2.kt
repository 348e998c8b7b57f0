/*
 * Holds a mutable list of ListEntry values, exposed as a plain Java field.
 */
package unnamed

class ItemList2 {
	@JvmField
	val items = ArrayList<ListEntry>()
}
