/*
 * Turns a no-argument action into a function object that runs it when invoked.
 */
package unnamed

class ActionWrapper(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
