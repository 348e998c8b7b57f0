/*
 * Declares the five services a component can obtain from its provider.
 */
package unnamed

interface ComponentProvider {

    val cache: FirmsService
    val clock: AccountService
    val logger: HelpService
    val repository: SettingsService
    val tracker: AppModuleInfo

    companion object {

        /**
         * Every getter of DEFAULT throws RuntimeException("empty"), so code given DEFAULT fails on
         * its first read of any service. Code given DEFAULT must read none of these properties.
         */
        val DEFAULT = object : ComponentProvider {

            override val cache: FirmsService
                get() {
                    throw RuntimeException("empty")
                }

            override val clock: AccountService
                get() {
                    throw RuntimeException("empty")
                }

            override val logger: HelpService
                get() {
                    throw RuntimeException("empty")
                }

            override val tracker: AppModuleInfo
                get() {
                    throw RuntimeException("empty")
                }

            override val repository: SettingsService
                get() {
                    throw RuntimeException("empty")
                }
        }
    }
}
