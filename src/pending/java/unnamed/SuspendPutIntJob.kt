/*
 * Suspending job that stores one integer under a key through the wrapped settings.
 */
package unnamed

class SuspendPutIntJob(val settings: SuspendSettingsWrapper, val key: String, val value: Int) {
    suspend fun run() {
        settings.delegate.putInt(value, key)
    }
}
