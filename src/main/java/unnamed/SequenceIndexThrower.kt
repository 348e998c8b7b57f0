/*
 * Always throws IndexOutOfBoundsException naming index; the argument must still cast to Number
 * first.
 */
package unnamed

class SequenceIndexThrower(
    val index: Int
) : Function1<Any?, Nothing> {
    override fun invoke(p: Any?): Nothing {
        (p as Number).toInt()
        throw IndexOutOfBoundsException("Sequence doesn't contain element at index $index.")
    }
}
