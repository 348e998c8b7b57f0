/*
 * Wraps an action so that calling the wrapper simply runs it.
 */
package unnamed

class InvokeAndReturnUnit(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
