package unnamed

import kotlinx.coroutines.flow.StateFlow

/** A state flow whose declaration leaves the value type open. */
typealias StateStream = StateFlow<*>
