package unnamed

/**
 * Orders pairs by their string first element only, ignoring the second.
 */
class StringPairComparator<T> : Comparator<Pair<String, *>> {
    override fun compare(o1: Pair<String, *>, o2: Pair<String, *>): Int {
        return compareValues(o1.first, o2.first)
    }
}
