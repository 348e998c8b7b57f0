/*
 * Session hooks with empty default bodies, so implementers override only what they need.
 */
package unnamed

/** An account-bound service: told when the user logs in or out, and cancelled with the session. */
interface AlertChannel {
    suspend fun onLoginStateChanged(loggedIn: Boolean) {
    }

    fun cancel() {
    }
}
