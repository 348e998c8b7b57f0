/*
 * Calls the callback with the current values of both states, read each time it runs.
 */
package unnamed

public class ValueStateCallback(val callback: (String, String) -> Unit, val firstState: q53<String>, val secondState: q53<String>) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(firstState.value, secondState.value)
    }
}
