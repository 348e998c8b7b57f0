/*
 * Adapts a one-argument string callback to a no-argument call, reading valueState at each
 * invocation rather than at construction.
 */
package unnamed

class StringValueCallback constructor(
    private val valueState: MutableValue<String>,
    private val callback: Function1<String, Unit>
) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(valueState.value)
    }
}
