/*
 * Supplies the preferences store, HTTP client holder and network monitor that data sources depend
 * on.
 */
package unnamed

interface DataSourceProvider {

    fun getPreferences(): PreferencesStore

    fun getHttpClient(): HttpClientHolder

    fun getNetworkMonitor(): NetworkMonitor

    class Defaults {
        companion object {
            /**
             * Provider whose every getter throws, so any use before a real provider is supplied
             * fails at once.
             */
            val EMPTY: DataSourceProvider = object : DataSourceProvider {
                override fun getPreferences(): PreferencesStore = throw RuntimeException("empty")
                override fun getHttpClient(): HttpClientHolder = throw RuntimeException("empty")
                override fun getNetworkMonitor(): NetworkMonitor = throw RuntimeException("empty")
            }
        }
    }
}
