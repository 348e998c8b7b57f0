/*
 * A continuation object for HttpCallValidator.validateResponse. It stores the call, iterator,
 * result and label between suspensions, and on each resume invokeSuspend hands itself back to
 * validateResponse. The Suppress annotation allows access to Result's internal value.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
class ValidateResponseContinuation(
  val plugin: HttpCallValidator, continuation: Continuation<*>?
) : ContinuationImpl(continuation as Continuation<Any?>?) {
  var call: HttpResponse? = null
  var iterator: Iterator<*>? = null
  var result: Any? = null
  var label = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    // keeps the raw result object, as the resumed state machine expects it
    this.result = result.value
    // Sets the highest bit of label and keeps its lower bits unchanged.
    label = label or Int.MIN_VALUE
    return HttpCallValidator.validateResponse(plugin, null, this)
  }
}
