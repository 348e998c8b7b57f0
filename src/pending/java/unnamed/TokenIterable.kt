/*
 * Each iteration walks the source through a new ReverseIndexIterator.
 */
package unnamed

class TokenIterable(private val source: TokenSource) : Iterable<String> {
    override fun iterator(): Iterator<String> {
        return ReverseIndexIterator(source)
    }
}
