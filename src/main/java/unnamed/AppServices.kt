/*
 * Bundles the app's services behind one interface of read-only properties and supplies EMPTY as a
 * placeholder implementation that holds none of them.
 */
package unnamed

interface AppServices {
    val settings: SettingsService
    val firms: FirmsService
    val account: AccountService
    val appInfo: AppModuleInfo
    val dependency: ViewModelDependency
    val deepLinkService: DeepLinkService
    val googlePay: GooglePayService

    companion object {
        /**
         * Reading any property of EMPTY throws IllegalStateException with the message "empty", so
         * code that uses it by mistake fails at the first read rather than getting a null service.
         */
        val EMPTY: AppServices = object : AppServices {
            override val settings: SettingsService
                get() = throw IllegalStateException("empty")

            override val firms: FirmsService
                get() = throw IllegalStateException("empty")

            override val account: AccountService
                get() = throw IllegalStateException("empty")

            override val appInfo: AppModuleInfo
                get() = throw IllegalStateException("empty")

            override val dependency: ViewModelDependency
                get() = throw IllegalStateException("empty")

            override val deepLinkService: DeepLinkService
                get() = throw IllegalStateException("empty")

            override val googlePay: GooglePayService
                get() = throw IllegalStateException("empty")
        }
    }
}
