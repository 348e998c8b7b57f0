/*
 * A listener for list changes by position: start and count for inserts and removes, from and to
 * for moves.
 */
package unnamed

interface ListChangeListener {
	fun onInserted(position: Int, count: Int)
	fun onRemoved(position: Int, count: Int)
	fun onMoved(from: Int, to: Int)
}
