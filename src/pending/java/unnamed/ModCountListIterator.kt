/*
 * Walks a SnapshotList in both directions and fails fast: every call first compares the list's
 * modification counter with the value it recorded, and throws ConcurrentModificationException on a
 * mismatch. The iterator's own remove, set and add re-read that counter afterwards, so its own
 * changes do not trip the check.
 */
package unnamed

import java.util.ConcurrentModificationException

class ModCountListIterator<T> : MutableListIterator<T> {
	
	private var list: SnapshotList<T>
	private var cursor: Int
	private var expectedModCount: Int
	private var lastRet: Int = -1
	
	constructor(list: SnapshotList<T>, index: Int) {
		this.list = list
		// cursor is the index of the element before the gap, so starting at index 0 gives cursor
		// -1: hasPrevious is false and next returns element 0.
		cursor = index - 1
		expectedModCount = list.modification
	}
	
	override fun hasNext() = cursor < list.size - 1
	override fun hasPrevious() = cursor >= 0
	override fun nextIndex() = cursor + 1
	override fun previousIndex() = cursor
	
	private fun checkForComodification() {
		if (list.modification != expectedModCount) throw ConcurrentModificationException()
	}
	
	override fun next(): T {
		checkForComodification()
		val i = cursor + 1
		ListBounds.checkIndex(i, list.size)
		val next = list.get(i)
		cursor = i
		lastRet = i
		return next
	}
	
	override fun previous(): T {
		checkForComodification()
		ListBounds.checkIndex(cursor, list.size)
		val previous = list.get(cursor)
		lastRet = cursor
		cursor--
		return previous
	}
	
	override fun remove() {
		checkForComodification()
		list.removeAt(lastRet)
		if (lastRet == cursor) cursor--
		expectedModCount = list.modification
	}
	
	override fun set(element: T) {
		checkForComodification()
		list.set(lastRet, element)
		expectedModCount = list.modification
	}
	
	override fun add(element: T) {
		checkForComodification()
		list.add(cursor + 1, element)
		cursor++
		expectedModCount = list.modification
	}
}
