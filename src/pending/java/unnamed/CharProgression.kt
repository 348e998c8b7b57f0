/*
 * Iterates characters from start upward with a fixed step of 1, handing iteration to
 * CharProgressionIterator.
 */
package unnamed

open class CharProgression(
    val start: Char,
    endInclusive: Char,
) : Iterable<Char> {

    val end: Char
    val step: Int

    init {
        step = 1
        // end is whatever getProgressionLastElement returns for these codes, not endInclusive
        // itself.
        end = NavigationHelper.getProgressionLastElement(start.code, endInclusive.code, 1).toChar()
    }

    override fun iterator(): Iterator<Char> =
        CharProgressionIterator(start, end, step)
}
