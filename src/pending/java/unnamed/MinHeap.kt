/*
 * Keeps Int values in a list-backed binary heap with the largest value at index 0, beside an
 * unrelated points list. offer sifts a value up past smaller parents; poll takes the root and
 * keeps removing it while the root still equals that value.
 */
package unnamed

internal class MinHeap {
    val values = mutableListOf<Any>()
    /** The points of addPoint, kept apart from the heap's numbers. */
    val points = mutableListOf<FloatPoint>()

    constructor()

    // The argument is not used.
    constructor(i: Int)

    public fun offer(i: Int) {
        // Drops a value only if it equals the root or the last slot; other duplicates are still
        // added.
        if (values.isNotEmpty() && values[0] as Int == i || values.isNotEmpty() && values[values.size - 1] as Int == i) return

        var idx = values.size
        values.add(i)
        while (idx > 0) {
            // Equals (idx - 1) / 2: indexes 3 and 4 both map to parent 1.
            val parent = ((idx + 1).ushr(1)) - 1
            val e0 = values[parent] as Int
            if (i <= e0) break
            values[idx] = e0
            idx = parent
        }
        values[idx] = i
    }

    fun addPoint(x: Float, y: Float) {
        val point = FloatPoint(x, y)
        points.add(point)
    }

    fun poll():Int {
        // error throws IllegalStateException when the heap is empty.
        if (values.size <= 0) error("Set is empty")
        val first = values[0] as Int

        while (values.isNotEmpty() && values[0] as Int == first) {
            values[0] = values.last()
            values.removeAt(values.size - 1)

            val s = values.size
            val half = values.size ushr 1 // loop while a non-leaf

            var k = 0
            while (k < half) {
                val c = values[k] as Int
                // Left child is 2k + 1; the right child may lie past size and is checked.
                val nextLeft = (k + 1) * 2 - 1
                val next = nextLeft + 1
                var idx = nextLeft
                var nc = values[idx] as Int
                if (next < s && values[next] as Int > nc) {
                    idx = next
                    nc = values[idx] as Int
                }
                if (nc <= c) break
                values[k] = nc
                values[idx] = c

                k = idx
            }
        }
        return first
    }

}
