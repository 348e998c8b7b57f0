/*
 * Prices an order once it passes the checks on current orders and address count. It sends the
 * order description to PriceCalculationApi and asks every route-time provider for travel times in
 * parallel. It then turns the server prices into car class prices with any free-ride discount, and
 * snaps the server route to the order's first and last addresses. Errors come back as a failure
 * ApiResult instead of being thrown, and setActive sets the flag that lets pricing run while other
 * orders are current.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import telsanix.client.domain.current_orders.Order
import com.calrarex.domain.main_entities.Distance
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route
import telsanix.client.domain.settings.Settings
import telsanix.client.domain.settings.internal.SettingsServiceImpl
import com.calrarex.webservices.routes.RouteInfo as TravelTime

class PriceCalculationServiceImpl(
    val settingsService: SettingsService,
    val currentOrdersService: CurrentOrdersService,
    val accountService: AccountService,
    val carClassesService: CarClassesService,
    val appModuleInfo: AppModuleInfo
) : PriceCalculationService, BaseService() {

    /**
     * Set only by setActive; when true, submitOrder may price an order even while current orders
     * exist.
     */
    var enabled: Boolean = false

    /**
     * Construction fails with ClassCastException unless settingsService is a SettingsServiceImpl.
     */
    val settings = settingsService as SettingsServiceImpl

    override suspend fun submitOrder(order: Order): ApiResult<PriceCalculation> {
        // Calculation is allowed only when there are no current orders or setActive(true) was
        // called. When a route is required, or
        // single-point orders are not allowed, the order needs at least two addresses.
        val canCalculate = (currentOrdersService.orders.value.isEmpty() || this.enabled) &&
            (!settings.routeRequired.value || order.addresses.size >= 2) &&
            (settings.singlePointAllowed.value || order.addresses.size >= 2)
        if (!canCalculate) {
            return apiFailure(PriceCalculationService.Error.Unavailable)
        }

        return try {
            AppLog.debug("Calculating order: ${describeOrder(order)}")
            // An order with no selected car class makes firstOrNull()!! throw here, and the catch
            // below turns that into a failure result.
            val priceFromServer = PriceCalculationApi.DEFAULT_INSTANCE.fetchPriceCalculation(
                order.addresses.size,
                order.selectedCarClasses.firstOrNull()!!.classId,
                describeOrder(order)
            )
            AppLog.debug("Price calculation result: ${priceFromServer.prices}")
            // Addresses keep their order, so the first and last entries are the start and end that
            // buildRoute snaps to.
            val startPointAndEndPoint = order.addresses.mapTo(ArrayList(order.addresses.size)) {
                LatLng(it.latitude, it.longitude)
            }
            // Travel-time errors never reach the catch below, because collectTravelTimes reports
            // them and returns an empty list.
            val travelTimes = collectTravelTimes(startPointAndEndPoint)
            AppLog.debug("travelTimes: $travelTimes")
            val prices = buildPrices(priceFromServer, settings.allowedRouteTimeProviders.value)
            val route = buildRoute(
                priceFromServer,
                order.addresses.mapTo(ArrayList(order.addresses.size)) { LatLng(it.latitude, it.longitude) },
                travelTimes
            )
            val result = ApiResult(
                PriceCalculation(prices, route)
            )
            result
        } catch (e: Exception) {
            AppLog.error(e.toString())
            // A RequestException is only logged as text; every other exception also gets its stack
            // trace printed.
            if (e !is com.calrarex.webapi.main.exceptions.RequestException) e.printStackTrace()
            e.toFailure()
        }
    }

    /**
     * With no account, the phone is empty and the service id is -1; an empty language code falls
     * back to Localization.DEFAULT_LANGUAGE.
     */
    fun describeOrder(order: Order): String = Order.buildParams(
        order,
        true,
        accountService.accountState.value?.phone.orEmpty(),
        Localization.language.value.code.ifEmpty { Localization.DEFAULT_LANGUAGE },
        accountService.accountState.value?.firm?.serviceId ?: -1,
        settings.bonusOperator,
        LocationProvider.location.value,
        "",
        appModuleInfo
    )

    /**
     * Each configured provider is queried at the same time and all are awaited, and providers that
     * return null are dropped. If any call throws, the error is reported and logged and the whole
     * result is an empty list.
     */
    suspend fun collectTravelTimes(startPointAndEndPoint: ArrayList<LatLng>): List<TravelTime> = try {
        val routeTimeProviders = settings.routeTimeProviders.value
        AppLog.debug("availableRouteTimeProviders: ${routeTimeProviders.map(RouteTimeProvider::name)}")
        val travelTimesWithException = routeTimeProviders.map { provider ->
            scope.async { provider.travelTime(startPointAndEndPoint) }
        }.awaitAll()
        travelTimesWithException.filterNotNull()
    } catch (e: Exception) {
        ErrorReporter.Default.reporter.report(e)
        AppLog.error(e.toString())
        emptyList()
    }

    /**
     * Each server price becomes a CarClassPrice, and prices whose optionId matches no known car
     * class are skipped.
     */
    fun buildPrices(data: CalcPriceData, allowedRouteTimeProvides: Boolean): ArrayList<NewOrderService.CarClassPrice> {
        val list = ArrayList<NewOrderService.CarClassPrice>()
        for (priceFromServer in data.prices) {
            val classId = priceFromServer.optionId
            val carClass = carClassesService.carClasses.value.find { it.classId == classId } ?: continue
            list.add(
                NewOrderService.CarClassPrice(
                    carClass,
                    Price(
                        priceFromServer.price,
                        if (getDiscount() > 0) {
                            // A positive discount comes off priceWithDiscount when that is above
                            // zero, else off the base price. Price 500, priceWithDiscount 450 and
                            // discount 100 give 350; with priceWithDiscount 0 they give 400.
                            if (priceFromServer.priceWithDiscount > 0) priceFromServer.priceWithDiscount - getDiscount()
                            else priceFromServer.price - getDiscount()
                        } else priceFromServer.priceWithDiscount,
                        when (priceFromServer.priceType) {
                            CalcPriceData.PriceType.Minimal -> Price.PriceType.Minimal
                            CalcPriceData.PriceType.Fixed -> Price.PriceType.OnlyFixed
                            // A not-fixed price is shown as AnyFixed when route time providers are
                            // allowed.
                            CalcPriceData.PriceType.NotFixed -> if (allowedRouteTimeProvides) Price.PriceType.AnyFixed
                            else Price.PriceType.NotFixed
                        }, data.demand, priceFromServer.priceHybrid
                    )
                )
            )
        }
        return list
    }

    override fun setActive(active: Boolean) {
        enabled = active
    }

    /**
     * The ride being priced is successfulRidesCount + 1. With 2 finished rides, ride 3 gets the
     * config price when 3 is in ordinals. The EMPTY config always gives 0.
     */
    fun getDiscount(): Double {
        if (settingsService.freeRideConfig.value == Settings.FreeRideConfig.EMPTY) return 0.0
        val info = accountService.accountState.value
        // A null account state counts as no finished rides, so the ride being priced is ordinal 1.
        val freeRidesCount = 1 + (info?.successfulRidesCount ?: 0)
        val freeRideConfig = settingsService.freeRideConfig.value
        return if (freeRidesCount in freeRideConfig.ordinals)
            freeRideConfig.price
        else
            0.0
    }

    companion object {
        /** The point of segment a-b nearest to p (on the flat lat/lon plane; segments are short). */
        @JvmStatic
        fun snapToSegment(p: LatLng, a: LatLng, b: LatLng): LatLng {
            val dx = b.latitude - a.latitude
            val dy = b.longitude - a.longitude
            val len2 = dx * dx + dy * dy
            // A zero-length segment has no direction, so its one point is the answer.
            if (len2 == 0.0) return a
            // t is where p projects onto a-b, as a fraction of the segment, clamped so the result
            // stays between the ends. For example a=(0,0), b=(0,2), p=(1,1) give t=0.5 and the
            // point (0,1).
            val t = (((p.latitude - a.latitude) * dx + (p.longitude - a.longitude) * dy) / len2).coerceIn(0.0, 1.0)
            return LatLng(a.latitude + t * dx, a.longitude + t * dy)
        }

        /**
         * The route's first and last points are replaced by the order's start and end, snapped
         * onto the first and last segments; inner points stay as sent, and the distance unit
         * follows routeType.
         */
        @JvmStatic
        fun buildRoute(
            data: CalcPriceData,
            startPointAndEndPoint: ArrayList<LatLng>,
            travelTimes: List<TravelTime>
        ): Route {
            // Routes of two or fewer points give Route.EMPTY, so below there are always at least
            // three points and the size checks always hold.
            if (data.route.size <= 2) return Route.EMPTY
            val routePoints = data.route
            val startPoint = startPointAndEndPoint.firstOrNull()
            val endPoint = startPointAndEndPoint.lastOrNull()
            val route = ArrayList<LatLng>()
            for (i in routePoints.indices) when {
                // With no start address, the first route point is dropped rather than kept.
                i == 0 && routePoints.size >= 2 -> if (startPoint != null) {
                    route.add(snapToSegment(startPoint, routePoints[0], routePoints[1]))
                }
                i == routePoints.lastIndex && routePoints.size >= 2 -> if (endPoint != null) {
                    route.add(snapToSegment(endPoint, routePoints[i], routePoints[i - 1]))
                }
                else -> route.add(routePoints[i])
            }
            return Route(
                route,
                Distance(data.routeLength, if (data.routeType == CalcPriceData.RouteType.Mile) Distance.Unit.Miles else Distance.Unit.Kilometers),
                travelTimes
            )
        }
    }
}
