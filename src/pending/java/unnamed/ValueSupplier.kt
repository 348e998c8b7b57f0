/*
 * Adapts a ValueProvider to a Kotlin function type, forwarding each call to provide.
 */
package unnamed

class ValueSupplier(private val provider: ValueProvider) : () -> Any? {
    override operator fun invoke() = provider.provide()
}
