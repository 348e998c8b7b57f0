/*
 * Composition local that wraps each provided value in StaticProvidedValue.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.State

class StaticCompositionLocal<T>(
    defaultFactory: () -> T
) : CompositionLocal<T>(defaultFactory) {

    override fun provided(value: T, composer: Composer): State<T> {
        // The start and end calls must stay paired around the creation and use this fixed group
        // key.
        composer.startReplaceableGroup(-1121811719)
        val state = StaticProvidedValue(value)
        composer.endReplaceableGroup()
        return state
    }
}
