/*
 * No-argument callback that always calls callback with index 0.
 */
package unnamed

class ZeroIndexCallback(private val callback: (Int) -> Unit): () -> Unit {
    override fun invoke() {
        callback.invoke(0)
    }
}
