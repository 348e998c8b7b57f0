/*
 * Declares per-request matches and resolve operations; the shown code sets no call order.
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class RouteResolver<F> {
    abstract fun resolve(request: ResolveRequest): Array<Continuation<*>>
    abstract fun matches(request: ResolveRequest): Boolean
}
