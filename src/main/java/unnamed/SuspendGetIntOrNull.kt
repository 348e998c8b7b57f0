/*
 * Exposes settings.getIntOrNull as a suspending extension on PreferencesStore.
 */
package unnamed

public suspend fun PreferencesStore.SuspendGetIntOrNull(key: String): Int? {
    return settings.getIntOrNull(key)
}
