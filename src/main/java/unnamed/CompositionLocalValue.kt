/*
 * Pairs a CompositionLocal with a value to provide and a static flag.
 */
package unnamed

import androidx.compose.runtime.CompositionLocal

class CompositionLocalValue<T>(
    val compositionLocal: CompositionLocal<T>,
    val value: T,
    val isStatic: Boolean
)
