/*
 * Keeps a size count beside a values array and an offsets array, both starting with four slots.
 */
package unnamed

class ArrayStackBuffer {
	var size = 0
	var values = arrayOfNulls<Any>(4)
	var offsets = IntArray(4)
}
