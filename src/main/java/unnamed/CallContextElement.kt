/*
 * Holds a coroutine context as an element of another context, found through its companion Key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CallContextElement(val callContext: CoroutineContext) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<CallContextElement>

    override val key: CoroutineContext.Key<*> get() = Key
}
