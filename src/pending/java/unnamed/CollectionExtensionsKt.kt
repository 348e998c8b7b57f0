package unnamed

object CollectionExtensions {
    /**
     * Returns the size of this collection if it is [Collection] instance or
     * the specified default value.
     */
    inline fun <T> Iterable<T>.sizeOrDefault(default: Int): Int {
        // A non-Collection iterable has no known size, so the caller's default is returned.
        return if (this is Collection<*>) size else default
    }

    /**
     * Returns a single list of elements from the given collection of iterables by flattening.
     */
    fun <T : Any> Collection<Iterable<T>>.flatten(): ArrayList<T> {
        // Keeps the order of the iterables and their elements; duplicates are kept.
        val list = ArrayList<T>()
        for (items in this) CollectionCopies.copyInto(items, list)
        return list
    }

}
