/*
 * Each invocation returns a new IntHolder wrapping the stored value.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class IntHolderFactory(val value: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return IntHolder(value)
    }
}
