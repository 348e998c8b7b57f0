/*
 * A coroutine context element that carries a mutable enabled flag, looked up through its companion
 * Key.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FlagContextElement : AbstractCoroutineContextElement(Key) {
	companion object Key : CoroutineContext.Key<FlagContextElement>
	/**
	 * Starts false; any holder of the element can flip it.
	 */
	var enabled = false
}
