/*
 * Wraps a no-argument callback as a Lambda that forwards each invocation.
 */
package unnamed
import kotlin.jvm.internal.Lambda

private class UnitCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0),
    Function0<Unit> {
    override operator fun invoke() {
        callback()
    }
}
