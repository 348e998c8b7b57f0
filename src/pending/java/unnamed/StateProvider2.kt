/*
 * Interface exposing five services and repositories, with an EMPTY instance whose every getter
 * throws IllegalStateException.
 */
package unnamed

interface StateProvider2 {

    fun getHttpClient(): SettingsService

    fun getNetworkMonitor(): NewOrderService

    fun getScope(): BonusesService

    fun getSecondary(): PromoRepository

    fun getDispatcher(): PaymentsRepository

    companion object Companion {
        /**
         * Any call on EMPTY fails at once with the message "empty" rather than returning a value,
         * so a read made through it surfaces immediately.
         */
        val EMPTY: StateProvider2 = object : StateProvider2 {

            override fun getHttpClient(): SettingsService {
                throw IllegalStateException("empty")
            }

            override fun getNetworkMonitor(): NewOrderService {
                throw IllegalStateException("empty")
            }

            override fun getScope(): BonusesService {
                throw IllegalStateException("empty")
            }

            override fun getSecondary(): PromoRepository {
                throw IllegalStateException("empty")
            }

            override fun getDispatcher(): PaymentsRepository {
                throw IllegalStateException("empty")
            }
        }
    }
}
