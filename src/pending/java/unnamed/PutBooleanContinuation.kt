/*
 * When invoked, stores value under key through store.a.putBoolean; scope is not read.
 */
package unnamed

class PutBooleanContinuation(
    val store: d35,
    val key: String,
    val value: Boolean
) : suspend (bl0) -> Unit {
    override suspend fun invoke(scope: bl0) {
        store.a.putBoolean(key, value)
    }
}
