/*
 * Provides a DisposableHandle whose dispose call does nothing at all.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

internal class NoOpHandle : DisposableHandle {
    override fun dispose() {}
}
