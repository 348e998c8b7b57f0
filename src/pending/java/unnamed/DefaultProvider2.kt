/*
 * A singleton zero-argument function that returns ViewDescriptor on every call.
 */
package unnamed

internal object DefaultProvider2 : Function0<ViewDescriptor> {
    override fun invoke(): ViewDescriptor {
        return ViewDescriptor
    }
}
