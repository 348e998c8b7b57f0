/*
 * On dispose, releases the holder only while it is still active.
 */
package unnamed

private class ConditionalDisposer(
    private val disposable: ResourceHolder
) : Disposable {
    override fun dispose() {
        val disposable = disposable.takeIf { it.isActive() }
        disposable?.release()
    }
}
