/*
 * Extends Compose's read-only State, imported here as ReadableValue, with a writable value.
 */
package unnamed

import androidx.compose.runtime.State as ReadableValue

interface MutableValue<T> : ReadableValue<T> {
    override var value: T
}
