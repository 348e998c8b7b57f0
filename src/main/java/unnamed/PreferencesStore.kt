/*
 * Wraps a KeyValueStorage so that reads, writes and removals of string values suspend the caller.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Suspending access to a KeyValueStorage, run on dispatcher.
 */
class PreferencesStore(settings: KeyValueStorage, val dispatcher: CoroutineDispatcher) {
    val settings: KeyValueStorage = settings

    /**
     * Returns null when getString gives null for the key.
     */
    suspend fun readString(key: String): String? {
        return withContext(dispatcher) {
            settings.getString(key)
        }
    }

    suspend fun remove(key: String): Unit {
        withContext(dispatcher) {
            settings.remove(key)
        }
    }

    /**
     * Each call switches to dispatcher, so the caller's thread never touches settings directly.
     */
    suspend fun put(key: String, value: String) {
        withContext(dispatcher) {
            settings.putString(key, value)
        }
    }
}
