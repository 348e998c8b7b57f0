/*
 * Function object that writes each integer it is called with into the wrapped Compose mutable
 * state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class IntStateSetter(val state: MutableState<Int>) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(value: Int) {
        state.value = value
    }
}
