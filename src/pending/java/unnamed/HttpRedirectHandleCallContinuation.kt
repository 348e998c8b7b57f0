/*
 * Continuation object for HttpRedirect.Plugin.handleCall; its fields can carry values across
 * suspensions, and resuming it re-enters handleCall with this object.
 */
package unnamed

import kotlin.coroutines.Continuation

internal class HttpRedirectHandleCallContinuation(
    private val outerPlugin: HttpRedirect.Plugin,
    continuation: Continuation<Any?>?
) : CoroutineImpl(continuation) {
    var plugin: HttpRedirect.Plugin? = null
    var client: CallSender? = null
    var request: HttpClient? = null
    var response: Ref<Any?>? = null
    var location: Ref<String?>? = null
    var origin: OriginCall? = null
    var method: String? = null
    var body: Ref<Any>? = null
    var allowHttpsDowngrade: Boolean = false
    var result: Any? = null
    var label: Int = 0
    
    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        // Sets the sign bit of label after storing the result, before re-entering handleCall with
        // every other argument null or false.
        this.label = this.label or Int.MIN_VALUE
        return HttpRedirect.Plugin.handleCall(outerPlugin, null, null, null, false, null, this)
    }
}
