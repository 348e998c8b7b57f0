/*
 * Builds the price service and the price calculator from the component's factories, against the
 * test server and signed in as one client of firm 101, then checks what comes back for a new
 * order. Every test first calls priceService(), which blocks until the car classes have loaded.
 * The calculator test wraps that service, the refusal test calls the service directly, and the
 * driver test builds a separate delegate. The tests share the lazily made host and the empty
 * current-orders proxy that the price service reads.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.Pricing
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/**
 * The new order's price as the component's factories build the calculator: the firm prices every
 * car class by its tariff, an order with stops gets fixed prices and the route through them; an order of one address is refused
 * where the firm wants a route. The drivers a new order would get are the free ones of its class
 * near the pickup point, the wait the nearest one's.
 */
@RunWith(AppTestRunner::class)
class PriceCalculationTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val host by lazy { AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58)) }
    /**
     * The lambda reads host only when the provider is called, so it does not force the host into
     * existence early.
     */
    private val account = Provider<Any> { host.account }

    private val noOrders = noCurrentOrders()

    @Before
    fun signIn() {
        // A firm must be selected before signIn, because smsCode dereferences the selected firm
        // and fails when there is none.
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)
    }

    private fun priceService(): PriceCalculationService {
        val options = OptionsFactory(OptionsStoreFactory.InstanceHolder.INSTANCE, account, 1).get()
        val carClasses = CarClassesServiceFactory(
            CarClassesStoreFactory.InstanceHolder.INSTANCE, Provider<Any> { host.firms }, Provider<Any> { options }, account
        ).get() as CarClassesService
        // The price assertion expects classes 1 and 2, so waitFor blocks until at least two
        // classes have arrived before the service is built on them.
        waitFor { carClasses.carClasses.value.size >= 2 }
        return PriceEstimatorFactory(
            Provider<Any> { host.settings }, Provider<Any> { noOrders }, account, Provider<Any> { carClasses }, Provider<Any> { host.appInfo }
        ).get() as PriceCalculationService
    }

    private fun address(house: String, latitude: Double = 55.75, longitude: Double = 37.61) =
        GeoPoint.GeoAddress(1, latitude, longitude, "Москва", "Тверская", house, "", true)

    @Test
    fun orderWithStopsGetsEachClassFixedPriceAndRoute() {
        val service = priceService()
        val calculator = CoreServiceFactory(Provider<Any> { service }, account, Provider<Any> { host.settings }, 0).get() as PriceCalculator
        val econom = offMainThread { (service as PriceCalculationServiceImpl).carClassesService.carClasses.value.first() }
        val stops = listOf(address("1"), address("9", 55.76), address("15", 55.76, 37.62))
        // Only the first class is selected, yet prices come back for both classes, so the
        // selection does not limit which classes are priced.
        val order = Order.EMPTY.copy(addresses = stops, selectedCarClasses = listOf(econom))
        offMainThread { calculator.submitOrder(order) }
        // The result arrives in priceResult, so the test polls it instead of relying on what
        // submitOrder returns.
        waitFor { calculator.priceResult.value != null }
        val (prices, route) = calculator.priceResult.value!!
        // Pickup and two more stops: 150 + 2 * 60 for the economy class, 250 + 2 * 90 for comfort.
        assertEquals(listOf(1 to 270.0, 2 to 430.0), prices.map { it.carClass.classId to it.price.value })
        // The route passes through the stops in the order given, with the pickup first.
        assertEquals(stops.map { LatLng(it.latitude, it.longitude) }, route.path)
        // 1.11 km north, then 0.63 km east.
        assertEquals(1.74, route.length.value, 0.01)
        assertEquals(setOf(Price.PriceType.OnlyFixed), prices.map { it.price.type }.toSet())
        // Once the result is set, the calculator no longer reports a calculation in progress.
        assertEquals(false, calculator.isCalculating.value)
    }

    @Test
    fun oneAddressIsRefusedWhereARouteIsRequired() {
        val service = priceService()
        (host.settings as SettingsServiceImpl).routeRequired.value = true
        val econom = offMainThread { (service as PriceCalculationServiceImpl).carClassesService.carClasses.value.first() }
        // The order has one address and a selected car class, so the missing route is the only
        // thing this order lacks.
        val result = offMainThread { service.submitOrder(Order.EMPTY.copy(addresses = listOf(address("1")), selectedCarClasses = listOf(econom))) }
        assertEquals(PriceCalculationService.Error.Unavailable, result.error)
    }

    @Test
    fun nearestFreeDriverOfTheClassGivesTheWait() {
        // Driver 7 is 0.01 degree (about 1.1 km) north of the pickup, and driver 8 is only 0.001
        // degree north but has its flag set. Driver 9 is nearer still but belongs to class 2, and
        // driver 10 is 0.2 degree (about 22 km) north. Only driver 7 is expected back.
        server.pricing.drivers += listOf(
            Pricing.Driver(7, 55.76, 37.61, 1, false, 90),
            Pricing.Driver(8, 55.751, 37.61, 1, true, 0),
            Pricing.Driver(9, 55.7505, 37.61, 2, false, 0),
            Pricing.Driver(10, 55.95, 37.61, 1, false, 0),
        )
        // priceService() is used here only to obtain a loaded car class; the delegate below is
        // built separately.
        val econom = (priceService() as PriceCalculationServiceImpl).carClassesService.carClasses.value.first()
        val delegate = OptionsFactory(PriceRulesStoreFactory.InstanceHolder.INSTANCE, Provider<Any> { noOrders }, 0).get() as AvailableDriversDelegate
        delegate.pickupPoint = LatLng(55.75, 37.61)
        // Without a car class there is nothing to ask for.
        assertEquals(true, offMainThread { delegate.refresh() }.isError)
        delegate.carClass = econom
        val drivers = offMainThread { delegate.refresh() }.data!!
        // 1.1 km at 30 km/h, rounded up, and a minute to set off.
        assertEquals(listOf(7), drivers.drivers.map { it.id })
        assertEquals(4, (drivers.timeToWait as NewOrderService.AvailableDrivers.WaitTime.Minutes).minutes)
        // refresh() both returns the drivers and publishes them in availableDrivers.
        assertEquals(drivers, delegate.availableDrivers.value)
    }
}
