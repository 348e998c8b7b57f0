/*
 * Filter predicate that accepts every candidate, so no item is removed.
 */
package unnamed

object AcceptAllFilter : (FilterCandidate) -> Boolean {
    override fun invoke(item: FilterCandidate): Boolean {
        return true
    }
}
