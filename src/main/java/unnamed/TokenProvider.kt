/*
 * Gives the push token both as a stream of tokens and by a one-off suspending fetch.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

/** The device's push token: the current one, and each new one the push service issues. */
interface TokenProvider {
    fun tokenFlow(): Flow<String>

    suspend fun fetchToken(): String
}
