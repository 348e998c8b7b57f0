package unnamed

import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.street

/**
 * The new order as AddressServiceFactory builds it: refused without addresses, refused once while
 * the firm offers a critical option and its alert was not shown, then created on the stand-in with
 * its two points.
 */
@RunWith(AppTestRunner::class)
class NewOrderServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun anOrderIsCreatedWithItsPoints() {
        val info = AppModuleInfo("telsanix.taxi.isq", 58)
        val host = AppHost(RuntimeEnvironment.getApplication(), info)
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)

        // As AppComponent joins them.
        val account = Provider<Any> { host.account }
        val settings = Provider<Any> { host.settings }
        val firms = Provider<Any> { host.firms }
        val socket = ScopedProvider.of(CoreServiceFactory(firms, account, Provider<Any> { info }, 1))
        val priceChanged = ScopedProvider.of(PriceChangedServiceFactory.InstanceHolder.INSTANCE)
        val search = ScopedProvider.of(SearchNewDriverServiceFactory.InstanceHolder.INSTANCE)
        val bonuses = ScopedProvider.of(RepositoryFactory(ScopedProvider.of(DefaultBonusesDataSourceFactory.InstanceHolder.INSTANCE), account, 3))
        val options = ScopedProvider.of(OptionsFactory(ScopedProvider.of(OptionsStoreFactory.InstanceHolder.INSTANCE), account, 1))
        val repository = ScopedProvider.of(CurrentOrdersRepositoryFactory(socket, settings,
            ScopedProvider.of(WrapperFactory(ScopedProvider.of(RoutesStoreFactory.InstanceHolder.INSTANCE), 3)), bonuses,
            ScopedProvider.of(PlayerFactory(SoundSourceFactory.InstanceHolder.INSTANCE, 2)), priceChanged, options, search))
        val currentOrders = ScopedProvider.of(CurrentOrdersServiceFactory(socket, settings, account, repository, search, priceChanged, Provider<Any> { info }))
        val carClasses = ScopedProvider.of(CarClassesServiceFactory(ScopedProvider.of(CarClassesStoreFactory.InstanceHolder.INSTANCE), firms, options, account))
        val calculation = ScopedProvider.of(PriceEstimatorFactory(settings, currentOrders, account, carClasses, Provider<Any> { info }))
        val service = AddressServiceFactory(currentOrders,
            ScopedProvider.of(PaymentsServiceFactory(bonuses, Provider<Any> { host.googlePay }, account)), Provider<Any> { host.googlePay },
            account, settings, SettingsWrapper(options, settings, 0), firms, carClasses,
            ScopedProvider.of(CoreServiceFactory(calculation, account, settings, 0)),
            OptionsFactory(ScopedProvider.of(PriceRulesStoreFactory.InstanceHolder.INSTANCE), currentOrders, 0)
        ).get() as NewOrderService

        assertSame(NewOrderService.Error.NoAddresses, offMainThread { service.createOrder() }.error)

        offMainThread {
            service.setAddress(GeoPoint.GeoAddress(-1, 55.76, 37.61, "Москва", "Тверская", "1", "", true), 0)
            service.setAddress(GeoPoint.GeoAddress(-1, 55.75, 37.62, "Москва", "Арбат", "10", "", true), 1)
        }
        // The firm's pet option is critical: the first order asks for the options alert.
        waitFor {
            (carClasses.get() as CarClassesService).carClasses.value.isNotEmpty() &&
                (options.get() as OptionsService).options.value.isNotEmpty()
        }
        assertSame(NewOrderService.Error.OptionsRequired, offMainThread { service.createOrder() }.error)
        offMainThread { service.showOptionsAlertFlag(false) }

        assertEquals(true, offMainThread { service.createOrder() }.data)
        assertEquals(listOf("Тверская", "Арбат"), server.currentOrders.addressesOf(phone).map { it["street"].toString().trim('"') })
        waitFor { service.getCurrentOrder().value.addresses.size >= 2 }

        (socket.get() as SocketManagerImpl).let { it.disconnect(); it.scope.cancel() }
    }
}
