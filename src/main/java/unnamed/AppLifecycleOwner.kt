/*
 * Shares one app lifecycle state flow with the services and the screens.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the app is in its lifecycle (foreground, background, destroyed). */
interface AppLifecycleOwner {
    /**
     * The implementer owns this flow, and state and lifecycleEvents return this same object, so a
     * value written here reaches every reader.
     */
    val appLifecycleState: MutableStateFlow<AppLifecycleEvent>

    /** The same state, read-only, as the services read it. */
    val state: StateFlow<AppLifecycleEvent> get() = appLifecycleState

    /** The same state, as the screens collect it. */
    fun lifecycleEvents(): StateFlow<AppLifecycleEvent> = appLifecycleState
}
