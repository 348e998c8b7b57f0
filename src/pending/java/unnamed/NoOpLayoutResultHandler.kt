/*
 * A do-nothing TextLayoutResult callback; its shared instance is TextField's default onTextLayout.
 */
package unnamed

class NoOpLayoutResultHandler : (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {}

    companion object {
        @JvmField
        val instance = NoOpLayoutResultHandler()
    }
}
