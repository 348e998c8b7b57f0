package unnamed

/** Compose's observable value under the name the map set-up's callers use. */
typealias MutableState2<T> = androidx.compose.runtime.MutableState<T>
