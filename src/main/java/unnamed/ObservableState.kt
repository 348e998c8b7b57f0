package unnamed

import androidx.compose.runtime.mutableStateOf

internal class ObservableState<S>(value: S) {
    /**
     * Compose tracks reads of this value and recomposes readers on writes.
     */
    val state = mutableStateOf(value)

    init {
        // A second state is created from the same value but not kept.
        mutableStateOf(value)
    }

    val dirty = mutableStateOf(false)
}
