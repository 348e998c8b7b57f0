/*
 * Creates a MutableStateFlow holding value through one generic function.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

object StateFlowFactory {
    fun <T> mutableStateFlow(value: T): MutableStateFlow<T> = MutableStateFlow(value)
}
