/*
 * A TextLayoutResult callback that does nothing, shared through one static instance.
 */
package unnamed

class NoOpLayoutResultCallback : (TextLayoutResult) -> Unit {
    companion object {
        @JvmField
        val instance = NoOpLayoutResultCallback()
    }

    override fun invoke(it: TextLayoutResult) {
    }
}
