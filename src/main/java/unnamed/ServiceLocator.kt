package unnamed

import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The services of the app's container (AppComponent), under the names the screens ask them by. */
object ServiceLocator {
    val services: Services = Services()

    val instance: ServiceLocator get() = this

    private val component: AppComponent get() = AppHolder.component()

    fun getAccountService(): AccountService = component.host.account

    /** The signed-in account's recent addresses. */
    fun getHistoryUpdater(): AddressHistoryService = component.metrics

    class Services {
        private val component: AppComponent get() = OrderComponentHolder.component

        fun settingsService(): SettingsService = component.host.settings

        fun newOrderService(): NewOrderService = component.paramsProvider.get()

        fun currentOrdersService(): CurrentOrdersService = component.repositoryHolder.get()
    }

    /** The services a screen takes, as providers (get(fragment).component). */
    class Providers {
        val newOrderService: Provider<NewOrderService> = Provider { services.newOrderService() }
    }

    class Scope(val component: Providers)

    fun get(fragment: Fragment): Scope = Scope(Providers())
}
