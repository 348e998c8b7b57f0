/*
 * Disposable that removes its listener from the owner's registry. The owner must be an Owner, or
 * the cast throws ClassCastException.
 */
package unnamed

class UnregisterAction(private val owner: SuspendSink, private val listener: Listener) : Disposable {

    override fun dispose() {
        (owner as Owner).registry.remove(listener)
    }
}
