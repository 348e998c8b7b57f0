/*
 * Disposable that drops a cached item's content by setting it to null.
 */
package unnamed

class ClearReferenceAction(
    private val owner: LazyItemCache.CachedItem
) : Disposable {
    override fun dispose() {
        owner.content = null
    }
}
