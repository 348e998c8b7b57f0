package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDateTime
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.options.Option
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route

/**
 * State and actions for building a new order. EmptyRideState.DEFAULT implements it with fixed
 * values and setters that do nothing.
 */
interface NewOrderService: AlertChannel   {
    fun getLatLngLocation(): ReadOnlyFlow<LatLng?>
    suspend fun setEntrance(entrance: String?)
    suspend fun checkPaymentAvailable(): ApiResult<Boolean>
    suspend fun requestDriversAt(point: GeoPoint, index: Int)

    // Applies the point to the last entry of the route, if there is one
    suspend fun refreshDriversNear(point: GeoPoint) {
        // An empty route has lastIndex -1, so nothing is requested until the route has at least
        // one point.
        if (routeLine.value.isEmpty()) return
        requestDriversAt(point, routeLine.value.lastIndex)
    }

    suspend fun setTariffId(tariffId: String?)
    suspend fun updateOrderOptions(
        direction: Int,
        optionsPassCapacity: Boolean
    )

    fun setDriverAddresses(addresses: ArrayList<GeoPoint>)
    suspend fun selectCarClass(carClass: CarClass?)
    suspend fun setOptions(options: List<Option>)
    suspend fun confirmOrder()
    suspend fun updateAddresses(sourceAddress: String, destinationAddress: String)
    suspend fun setComment(comment: String)
    suspend fun clearOrder()
    suspend fun setStops(stops: List<GeoPoint>)

    sealed class PaymentEvent {
        class NewMethodEvent(newMethod: PaymentMethod.Cash) : PaymentEvent()
        class ErrorEvent(val error: ApiError) : PaymentEvent()
    }

    /**
     * The stages are singleton objects compared by identity. Unknown is a plain class without
     * equals, so two Unknown instances never compare equal.
     */
    sealed class RideStage : ApiError{
        object Searching : RideStage()
        object Arriving : RideStage()
        object Waiting : RideStage()
        object Scheduled : RideStage()
        object InProgress : RideStage()
        object Completed : RideStage()
        object Cancelled : RideStage()

        class Unknown : RideStage()
    }

    data class CarClassPrice(val carClass: CarClass, val price: Price)
    data class AvailableDrivers(val drivers : List<Driver>, val timeToWait: WaitTime) {
        /**
         * Minutes is a plain class, so two Minutes with the same value are not equal; compare
         * minutes instead.
         */
        sealed class WaitTime() {
            object NoEstimate : WaitTime()
            object Calculating : WaitTime()
            class Minutes(val minutes: Int) : WaitTime()

        }

        companion object {
            /**
             * Starts with no drivers and NoEstimate rather than Calculating.
             */
            val DEFAULT = AvailableDrivers(emptyList(), WaitTime.NoEstimate)
        }
    }

    val currentOrder: StateFlow<Order>
    val entranceState: MutableStateStream
    val estimatedPrice: MutableStateStream

    val isOrderCancellable: StateFlow<Boolean>
    val isOrderReady: StateFlow<Boolean>
    val cancellationFee: MutableStateStream
    val driverComment: StateFlow<String?>
    val routePoints: StateFlow<List<GeoPoint>>
    val selectedCarClass: StateFlow<CarClass?>
    val carClassPrices: StateFlow<List<CarClassPrice>>
    val scheduledTime: ReadOnlyFlow<LocalDateTime?>
    val routeLine: ReadOnlyFlow<List<GeoPoint>>
    val availableDrivers: StateFlow<AvailableDrivers>
    val paymentEvents: EventStream<PaymentEvent>
    val route: StateFlow<Route>

    val pickupAddress: ReadOnlyFlow<String?>
    val destinationAddress: StateFlow<String?>
    val isLoading: ReadOnlyFlow<Boolean>
    val distanceKm: ReadOnlyFlow<Double?>


    suspend fun setPaymentEnabled(enabled: Boolean)
    suspend fun resetState()



    class EmptyRideState{
        companion object{
            /**
             * Every property here is a getter that calls stateStreamOf again on each read instead
             * of holding one stream.
             */
            val DEFAULT: NewOrderService = object : NewOrderService{
                // MutableStateStream carries no type here, so seeds differ per property: a Double
                // here, a list for cancellationFee and a Boolean for entranceState.
                override val estimatedPrice: MutableStateStream
                    get() = stateStreamOf(0.0)

                override fun getLatLngLocation(): ReadOnlyFlow<LatLng?> {
                    return stateStreamOf(null)
                }

                override suspend fun setEntrance(entrance: String?) {
                }

                // Always a failure with UnavailableError, never a successful false, so callers
                // take the error path.
                override suspend fun checkPaymentAvailable(): ApiResult<Boolean> {
                    return apiFailure(UnavailableError)
                }

                override suspend fun requestDriversAt(
                    point: GeoPoint,
                    index: Int
                ) {
                }

                override suspend fun setTariffId(tariffId: String?) {
                }

                override suspend fun updateOrderOptions(
                    direction: Int,
                    optionsPassCapacity: Boolean
                ) {
                }

                override fun setDriverAddresses(addresses: ArrayList<GeoPoint>) {
                }

                override suspend fun selectCarClass(carClass: CarClass?) {
                }

                override suspend fun setOptions(options: List<Option>) {
                }

                override suspend fun confirmOrder() {
                }

                override suspend fun updateAddresses(sourceAddress: String, destinationAddress: String) {
                }

                override suspend fun setComment(comment: String) {
                }

                override suspend fun clearOrder() {
                }

                override suspend fun setStops(stops: List<GeoPoint>) {
                }


                // cancel comes from AlertChannel and does nothing here.
                override fun cancel() {
                }

                override val destinationAddress: StateFlow<String?>
                    get() = stateStreamOf(null)
                // pickupAddress and driverComment start as empty strings, while destinationAddress
                // and selectedCarClass start as null.
                override val pickupAddress: ReadOnlyFlow<String?>
                    get() = stateStreamOf("")
                // distanceKm starts at 0.0, not null, even though the type allows null.
                override val distanceKm: ReadOnlyFlow<Double?>
                    get() = stateStreamOf(0.0)

                override suspend fun setPaymentEnabled(enabled: Boolean) {
                }

                override val routePoints: StateFlow<List<GeoPoint>>
                    get() = stateStreamOf(emptyList())
                override val cancellationFee: MutableStateStream
                    get() = stateStreamOf(emptyList<Any?>())
                override val selectedCarClass: StateFlow<CarClass?>
                    get() = stateStreamOf(null)
                override val carClassPrices: StateFlow<List<CarClassPrice>>
                    get() = stateStreamOf(emptyList())
                override val scheduledTime: ReadOnlyFlow<LocalDateTime?>
                    get() = stateStreamOf(null)
                override val currentOrder: StateFlow<Order>
                    get() = stateStreamOf(Order.EMPTY)
                override val availableDrivers: StateFlow<AvailableDrivers>
                    get() = stateStreamOf(AvailableDrivers.DEFAULT)
                // Backed by an empty array, so no PaymentEvent is ever delivered.
                override val paymentEvents: EventStream<PaymentEvent>
                    get() = ArrayEventStream(arrayOf<PaymentEvent>())
                override val route: StateFlow<Route>
                    get() = stateStreamOf(Route.EMPTY)
                override val isOrderCancellable: StateFlow<Boolean>
                    get() = stateStreamOf(false)
                override val isOrderReady: StateFlow<Boolean>
                    get() = stateStreamOf(false)
                override val driverComment: StateFlow<String?>
                    get() = stateStreamOf("")
                override val routeLine: ReadOnlyFlow<List<GeoPoint>>
                    get() = stateStreamOf(emptyList())
                override val isLoading: ReadOnlyFlow<Boolean>
                    get() = stateStreamOf(false)

                override suspend fun resetState() {}
                override val entranceState: MutableStateStream
                    get() = stateStreamOf(false)
            }
        }
    }
}
