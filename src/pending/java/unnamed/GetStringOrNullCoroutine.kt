/*
 * Suspending task that reads the string stored under key from the settings, or null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class GetStringOrNullCoroutine(
    private val settings: PreferencesStore,
    private val key: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = settings.getSettings().readString(key)
}
