/*
 * Exposes two services. EMPTY implements them with getters that throw IllegalStateException on
 * each read, so no code may read its properties.
 */
package unnamed

interface ServiceProviders {
    val primary: SettingsService
    val secondary: PromoRepository

    class Empty {
        companion object {
            val EMPTY: ServiceProviders = object : ServiceProviders {
                override val primary: SettingsService get() = throw IllegalStateException("empty")
                override val secondary: PromoRepository get() = throw IllegalStateException("empty")
            }
        }
    }
}
