/*
 * Orders items by descending score; non-ScoredItem arguments fail the cast.
 */
package unnamed

import java.util.Comparator

public class ScoreComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as ScoredItem).score, (o1 as ScoredItem).score
        )
    }
}
