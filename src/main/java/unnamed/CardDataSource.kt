/*
 * Supplies a SettingsService and a DriversService. The EMPTY default throws on either call instead
 * of returning a value.
 */
package unnamed

interface CardDataSource {
    fun state(): SettingsService
    fun events(): DriversService

    companion object Defaults {
        /**
         * Any state() or events() call on EMPTY throws RuntimeException("empty").
         */
        val EMPTY: CardDataSource = object : CardDataSource {
            override fun state(): SettingsService {
                throw RuntimeException("empty")
            }

            override fun events(): DriversService {
                throw RuntimeException("empty")
            }
        }
    }
}
