/*
 * Holds the saved locals of a suspended JsonTreeReader.readObject call. On resume, it stores the
 * result and sets the sign bit of label. It then calls readObject again, passing itself as the
 * continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.internal.JsonTreeReader

private class ReadObjectContinuation(
        private val outer: JsonTreeReader,
        completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var cursor: JsonCursor? = null
    var parent: JsonTreeReader? = null
    var map: LinkedHashMap<String, Any?>? = null

    var currentKey: String? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return outer.readObject(null, this)
    }
}
