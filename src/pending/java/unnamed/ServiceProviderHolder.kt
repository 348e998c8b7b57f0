/*
 * Holds one ServiceProvider, created lazily on first access and shared afterwards.
 */
package unnamed

object ServiceProviderHolder {
    val serviceProvider: ServiceProvider by lazy { ServiceProvider() }
}
