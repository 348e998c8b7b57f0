/*
 * Declares a source of settings, new-order and bonus services, plus a shared placeholder instance
 * whose every accessor throws.
 */
package unnamed

public interface DataSource2 {
    fun settingsService(): SettingsService
    fun newOrderService(): NewOrderService
    fun bonusesService(): BonusesService

    object EmptyHolder {
        /**
         * Each accessor throws RuntimeException("empty"), so calling any service on EMPTY fails at
         * once instead of returning null.
         */
        @JvmField
        val EMPTY: DataSource2 = object :
            DataSource2 {
            override fun settingsService(): SettingsService {
                throw RuntimeException("empty")
            }

            override fun newOrderService(): NewOrderService {
                throw RuntimeException("empty")
            }

            override fun bonusesService(): BonusesService {
                throw RuntimeException("empty")
            }
        }
    }
}
