/*
 * Writes the stored string value under its key into the store's settings when invokeSuspend runs.
 */
package unnamed

internal class PutStringSuspendLambda(private val wrapper: PreferencesStore, private val key: String, private val value: String) {
	fun invokeSuspend() { wrapper.settings.putString(key, value) }
}
