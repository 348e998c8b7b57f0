/*
 * A no-argument function that returns EmptyState.instance on every call.
 */
package unnamed

class EmptyStateProvider() : Function0<Any?> {
   override fun invoke(): Any? = EmptyState.instance
}
