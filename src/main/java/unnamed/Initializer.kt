/*
 * Contract for a suspending startup step returning a nullable boolean result.
 */
package unnamed

interface Initializer {
    suspend fun initialize(): ApiResult<Boolean>?
}
