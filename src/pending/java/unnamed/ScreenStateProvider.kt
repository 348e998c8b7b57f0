/*
 * Gives access to two services and a secondary state. EMPTY is a placeholder whose every property
 * throws IllegalStateException with the message "empty" when read.
 */
package unnamed

abstract interface ScreenStateProvider {
    abstract val httpClient: SettingsService
    abstract val events: DriversService
    abstract val secondaryState: SecondaryState

    object EmptyHolder {
        val EMPTY: ScreenStateProvider = object : ScreenStateProvider {
            override val httpClient
                get() = error("empty")
            override val events
                get() = error("empty")
            override val secondaryState
                get() = error("empty")
        }
    }
}
