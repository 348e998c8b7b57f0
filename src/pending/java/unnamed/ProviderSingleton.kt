/*
 * Holds one shared, reassignable provider, starting as ProviderType.Companion.defaultProvider.
 */
package unnamed

object ProviderSingleton : ProviderContract {
    var provider: ProviderType = ProviderType.Companion.defaultProvider
}
