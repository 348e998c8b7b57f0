package unnamed

import java.util.Collections

/**
 * Sorting helpers for mutable lists.
 */
object SortUtils {

    /**
     * Sorts a mutable list in place; lists with fewer than two elements are left as they are.
     */
    @JvmStatic
    fun <T : Comparable<T>> sortList(list: MutableList<T>) {
        // Collections.sort needs at least two elements to do any work, so single and empty lists
        // skip the call.
        if (list.size > 1) {
            Collections.sort(list)
        }
    }
}
