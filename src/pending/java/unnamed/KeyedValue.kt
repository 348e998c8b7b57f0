/*
 * A modifier element that exposes a typed value together with its matching key.
 */
package unnamed

import androidx.compose.ui.Modifier

interface KeyedValue<T> : Modifier.Element {
    val key: ValueKey<T>
    val value: T
}
