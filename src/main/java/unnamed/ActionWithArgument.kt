/*
 * Binds a one-argument function to a fixed value, so it can run as a no-argument action.
 */
package unnamed

class ActionWithArgument<T>(private val block: (T) -> Unit, private val argument: T) : () -> Unit {
    override fun invoke() = block(argument)
}
