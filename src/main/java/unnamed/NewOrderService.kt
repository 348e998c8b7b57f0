package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDateTime
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.deeplinks.DeepLink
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
    fun getPosition(): MutableStateFlow<LatLng?>
    suspend fun setEntrance(value: String)
    suspend fun createOrder(): ApiResult<Boolean>
    suspend fun setAddress(address: GeoPoint, index: Int)

    // Applies the point to the last entry of the route, if there is one
    suspend fun refreshDriversNear(point: GeoPoint) {
        // An empty route has lastIndex -1, so nothing is requested until the route has at least
        // one point.
        if (getAddresses().value.isEmpty()) return
        setAddress(point, getAddresses().value.lastIndex)
    }

    suspend fun setHouse(house: String)
    suspend fun setSingleOption(
        id: Int,
        value: Boolean
    )

    fun setAddresses(addresses: ArrayList<GeoPoint>)
    suspend fun selectCarClass(carClass: CarClass)
    suspend fun setOptions(options: List<Option>)
    suspend fun confirmPending()
    suspend fun selectCarClassOption(id: String, value: String?)
    suspend fun setComment(comment: String)
    suspend fun removeFirstAddress()
    suspend fun deduplicateAddresses(service: List<GeoPoint>)

    sealed class Event {
        class PaymentMethodChanged(newMethod: PaymentMethod.Cash) : Event()
        class Failure(val error: Any) : Event()
        object CorporatePaymentFailed : Event()
    }

    /**
     * Why createOrder refused the order. The reasons are singleton objects compared by identity.
     * Unknown is a plain class without equals, so two Unknown instances never compare equal.
     */
    sealed class Error : ApiError{
        object NoAddresses : Error()
        object NotEnoughAddresses : Error()
        object EntranceRequired : Error()
        object HouseRequired : Error()
        object NoAvailableDrivers : Error()
        object OptionsRequired : Error()
        object OptionsAlert : Error()

        class Unknown : Error()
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

    fun getCurrentOrder(): StateFlow<Order>
    fun getPreorder(): MutableStateFlow<Boolean>
    fun getBonusAmount(): MutableStateFlow<Double>
    fun addedPrice(): MutableStateFlow<Double>

    /** The bonuses the new order is to spend (getBonusAmount), as the bonus menu reads them. */
    val balance: StateFlow<Double> get() = getBonusAmount()

    fun isFirstPointAddress(): StateFlow<Boolean>
    fun getCurrentOrdersFlow(): Order?
    fun getOptions(): MutableStateFlow<List<Option>>
    fun getComment(): StateFlow<String>
    fun getUniqueAddresses(): StateFlow<List<GeoPoint>>
    fun getSelectedCarClass(): StateFlow<CarClass?>
    fun getDriverPrice(): StateFlow<List<CarClassPrice>>
    fun getOrderTime(): MutableStateFlow<LocalDateTime?>
    fun getAddresses(): MutableStateFlow<List<GeoPoint>>

    /** The order's points (getAddresses), as the stops editor reads them. */
    fun routePoints(): StateFlow<List<GeoPoint>> = getAddresses()

    fun getAvailableDrivers(): StateFlow<AvailableDrivers>
    fun getEvents(): Flow<Event>
    fun getRoute(): StateFlow<Route>

    fun getClientName(): MutableStateFlow<String>
    fun getMissingRequiredOption(): StateFlow<String?>
    fun isPriceCalculating(): StateFlow<Boolean>
    fun getDistance(): MutableStateFlow<Double>


    suspend fun showOptionsAlertFlag(value: Boolean)
    suspend fun recalculatePrice()

    /** True while createOrder sends the order. */
    val isOrderSending: StateFlow<Boolean>

    /** Addresses found near the map centre, offered for the first point. */
    fun setSuggestions(suggestions: List<GeoPoint>)

    /** Empties the route, e.g. when no address was found for the map centre. */
    fun resetAddresses() {
        getAddresses().value = emptyList()
    }

    /** Takes the deep link's start and end as the order's two points. */
    suspend fun applyDeepLink(deepLink: DeepLink.Order) {
        setAddresses(arrayListOf(GeoPoint.GeoLocation(deepLink.start.latitude, deepLink.start.longitude, false), GeoPoint.GeoLocation(deepLink.end.latitude, deepLink.end.longitude, false)))
    }



    class EmptyRideState{
        companion object{
            /**
             * Every getter here calls stateStreamOf again on each read instead
             * of holding one flow.
             */
            val DEFAULT: NewOrderService = object : NewOrderService{
                // The bonus amount starts at 0.0, the options with an empty list and the pre-order
                // flag with false.
                override fun getBonusAmount(): MutableStateFlow<Double>
                    = stateStreamOf(0.0)
                override fun addedPrice(): MutableStateFlow<Double>
                    = stateStreamOf(0.0)

                override fun getPosition(): MutableStateFlow<LatLng?> {
                    return stateStreamOf(null)
                }

                override suspend fun setEntrance(value: String) {
                }

                // Always a failure with UnavailableError, never a successful false, so callers
                // take the error path.
                override suspend fun createOrder(): ApiResult<Boolean> {
                    return apiFailure(UnavailableError)
                }

                override suspend fun setAddress(
                    address: GeoPoint,
                    index: Int
                ) {
                }

                override suspend fun setHouse(house: String) {
                }

                override suspend fun setSingleOption(
                    id: Int,
                    value: Boolean
                ) {
                }

                override fun setAddresses(addresses: ArrayList<GeoPoint>) {
                }

                override suspend fun selectCarClass(carClass: CarClass) {
                }

                override suspend fun setOptions(options: List<Option>) {
                }

                override suspend fun confirmPending() {
                }

                override suspend fun selectCarClassOption(id: String, value: String?) {
                }

                override suspend fun setComment(comment: String) {
                }

                override suspend fun removeFirstAddress() {
                }

                override suspend fun deduplicateAddresses(service: List<GeoPoint>) {
                }


                // cancel comes from AlertChannel and does nothing here.
                override fun cancel() {
                }

                override fun getMissingRequiredOption(): StateFlow<String?>
                    = stateStreamOf(null)
                // The client name and the comment start as empty strings, while the missing option
                // and selectedCarClass start as null.
                override fun getClientName(): MutableStateFlow<String>
                    = stateStreamOf("")
                // The distance starts at 0.0.
                override fun getDistance(): MutableStateFlow<Double>
                    = stateStreamOf(0.0)

                override suspend fun showOptionsAlertFlag(value: Boolean) {
                }

                override fun getUniqueAddresses(): StateFlow<List<GeoPoint>>
                    = stateStreamOf(emptyList())
                override fun getOptions(): MutableStateFlow<List<Option>>
                    = stateStreamOf(emptyList())
                override fun getSelectedCarClass(): StateFlow<CarClass?>
                    = stateStreamOf(null)
                override fun getDriverPrice(): StateFlow<List<CarClassPrice>>
                    = stateStreamOf(emptyList())
                override fun getOrderTime(): MutableStateFlow<LocalDateTime?>
                    = stateStreamOf(null)
                override fun getCurrentOrder(): StateFlow<Order>
                    = stateStreamOf(Order.EMPTY)
                override fun getAvailableDrivers(): StateFlow<AvailableDrivers>
                    = stateStreamOf(AvailableDrivers.DEFAULT)
                // Backed by an empty array, so no Event is ever delivered.
                override fun getEvents(): Flow<Event>
                    = ArrayEventStream(arrayOf<Event>())
                override fun getRoute(): StateFlow<Route>
                    = stateStreamOf(Route.EMPTY)
                override fun isFirstPointAddress(): StateFlow<Boolean>
                    = stateStreamOf(false)
                override fun getCurrentOrdersFlow(): Order?
                    = null
                override fun getComment(): StateFlow<String>
                    = stateStreamOf("")
                override fun getAddresses(): MutableStateFlow<List<GeoPoint>>
                    = stateStreamOf(emptyList())
                override fun isPriceCalculating(): StateFlow<Boolean>
                    = stateStreamOf(false)

                override suspend fun recalculatePrice() {}
                override val isOrderSending: StateFlow<Boolean>
                    get() = stateStreamOf(false)
                override fun setSuggestions(suggestions: List<GeoPoint>) {
                }
                override fun getPreorder(): MutableStateFlow<Boolean>
                    = stateStreamOf(false)
            }
        }
    }
}
