package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The store is exposed only through the SettingsStore type.
 */
class PreferencesStore(settings: DefaultSettingsStore, val dispatcher: CoroutineDispatcher) {
    val settings: SettingsStore = settings

    /**
     * Returns null when the key is absent; all access runs on dispatcher.
     */
    suspend fun readString(key: String): String? {
        return withContext(dispatcher) {
            settings.getString(key, null)
        }
    }

    /**
     * Removing an absent key is passed straight to the store.
     */
    suspend fun remove(key: String): Unit {
        withContext(dispatcher) {
            settings.remove(key)
        }
    }

    suspend fun put(key: String, value: String) {
        withContext(dispatcher) {
            settings.putString(key, value)
        }
    }
}
