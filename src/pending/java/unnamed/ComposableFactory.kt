/*
 * A factory that builds a StateHolder for a given Sender inside composition.
 */
package unnamed

import androidx.compose.runtime.Composable

interface ComposableFactory {
    @Composable
    fun create(
        sender: Sender,
    ): StateHolder
}
