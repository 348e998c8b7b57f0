/*
 * Splits the input into the ranges that lie between matches, in the way a split does.
 * nextMatchFinder returns the index and length of the next match at or after a position, or null
 * when there are none. The iterator works lazily: hasNext and next share nextState, and each range
 * is computed only when it is asked for. For example, a finder for "," on "a,b" yields 0..0 and
 * then 2..2, after which iteration ends.
 */
package unnamed

class MatchRangeSequence(
        private val input: CharSequence,
        private val startIndex: Int,
        private val limit: Int,
        private val nextMatchFinder: (CharSequence, Int) -> Pair<Int, Int>?
    ) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = MatchRangeIterator()

    private inner class MatchRangeIterator : Iterator<IntRange> {
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextRange: IntRange? = null

        // Clamping to 0..input.length makes an out-of-range startIndex begin at one end of the
        // input instead of failing.
        var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
        var nextSearchIndex: Int = currentStartIndex
        var counter: Int = 0

        // Each call either produces a range and sets nextState to 1, or sets nextState to 0 when
        // the tail range was already returned, which is marked by nextSearchIndex -1.
        private fun calculateNext() {
            if (nextSearchIndex < 0) {
                nextState = 0
                nextRange = null
                return
            }

            // With a positive limit, the limit-th range takes the rest of the input, so at most
            // limit ranges come out. For example, limit 2 on "a,b,c" gives "a" and then "b,c". A
            // search position past the end, left by an empty match at the end, also ends the
            // sequence with the remainder.
            if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) {
                nextRange = IntRange(currentStartIndex, input.lastIndex)
                nextSearchIndex = -1
            } else {
                val match = nextMatchFinder(input, nextSearchIndex)

                if (match == null) {
                    nextRange = IntRange(currentStartIndex, input.lastIndex)
                    nextSearchIndex = -1
                } else {
                    val (index, length) = match
                    // This is the gap before the match, and it is an empty range when the match
                    // starts exactly at currentStartIndex.
                    nextRange = currentStartIndex until index
                    currentStartIndex = index + length
                    // An empty match advances the search by one to avoid matching the same spot again
                    nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
                }
            }

            nextState = 1
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()

            if (nextState == 0)
                throw NoSuchElementException()

            // nextState 1 is set only together with a non-null nextRange, so the cast holds here.
            val result = nextRange as IntRange
            nextRange = null
            nextState = -1
            return result
        }

        // The computed range is cached, so repeated hasNext calls do not call the finder again;
        // next clears the cache.
        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()
            return nextState == 1
        }
    }
}
