/*
 * Each call builds a new IntPair from the two captured ints.
 */
package unnamed

class IntPairFactory(private val first: Int, private val second: Int) : () -> Any {
    override fun invoke(): Any = IntPair(first, second)
}
