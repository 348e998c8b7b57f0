/*
 * Zero-argument function that calls the wrapped callback with false every time it runs.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class FalseCallbackLambda(val callback: (Boolean) -> Unit) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        callback(false)
    }
}
