package unnamed

import kotlin.jvm.internal.Lambda

object ElementMapper2 : Lambda<Any?>(1), Function1<Any, Any?> {
    /**
     * Wraps ElementMapper.invoke as a Function1 for callers that take function objects.
     */
    override fun invoke(it: Any): Any? {
        return ElementMapper.invoke(it as RequestQueue)
    }
}
