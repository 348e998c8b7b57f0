/*
 * Wraps an action as a Boolean function that runs it and returns true.
 */
package unnamed

class InvokeAndReturnTrue(private val action: () -> Unit) : () -> Boolean {
    override fun invoke(): Boolean {
        action()
        return true
    }
}
