/*
 * Exposes a state object and an events object. EmptyStateProvider implements it by throwing
 * IllegalStateException("empty") on either read, so neither property may be read on it.
 */
package unnamed

interface StateProvider3 {
    val state: FirmsService
    val events: AccountService

    class StateProviderDefaults {
        object EmptyStateProvider : StateProvider3 {
            override val state: FirmsService
                get() = throw IllegalStateException("empty")
            override val events: AccountService
                get() = throw IllegalStateException("empty")
        }
    }
}
