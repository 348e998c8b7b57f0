/*
 * Shared one-argument function that accepts any value and does nothing with it.
 */
package unnamed

import kotlin.jvm.internal.Lambda

object IgnoreArgLambda : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(p1: Any) {}
}
