/*
 * Keeps a state flow of available drivers for a pending order, filled from the price estimator.
 * The init block turns each emission of the current orders flow into a refresh signal, and a
 * collector of that signal debounced by 250 ms calls request. refresh calls request directly and
 * wraps its outcome in an ApiResult. Callers must set pickupPoint and carClass before any estimate
 * is requested; options and orderId are optional.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.options.Option

class AvailableDriversDelegate(
    val repository: PriceEstimator,
    val currentOrdersService: CurrentOrdersService,
) : BaseService(), OrderFeature {
    var orderId: Int? = null
    var pickupPoint: LatLng? = null
    var carClass: CarClass? = null
    var options: List<Option>? = null
    val availableDrivers = MutableStateFlow<NewOrderService.AvailableDrivers>(
        NewOrderService.AvailableDrivers.DEFAULT
    )
    /**
     * Created with default arguments, so it keeps no replay, and a signal emitted while nothing
     * collects it is dropped.
     */
    val refreshSignal = MutableSharedFlow<Unit>()

    init {
        CoroutineUtils.launchIn(
            CollectFlow(
                {
                    refreshSignal.emit(Unit)
                },
                currentOrdersService.orders
            ), scope
        )
        val debounced = CoroutineUtils.debounce(refreshSignal, 250L)
        CoroutineUtils.launchIn(
            CollectFlow(
                {
                    request()
                },
                debounced
            ), scope
        )
    }

    /**
     * Throwing on null inside the try means both a null from request and any exception it throws
     * come back as a failure ApiResult instead of propagating.
     */
    suspend fun refresh(): ApiResult<NewOrderService.AvailableDrivers> {
        try {
            val drivers: NewOrderService.AvailableDrivers? = request()
            if (drivers == null) {
                throw RuntimeException()
            }
            val success = ApiResult(drivers)
            return success
        } catch (e: Exception) {
            val result = e.toFailure<NewOrderService.AvailableDrivers>()
            return result
        }
    }

    /**
     * With a non-empty orders list, the order whose id equals orderId must be SEARCHING_CAR; if it
     * is missing or in any other status, DEFAULT is published and returned. An empty list skips
     * this check.
     */
    suspend fun request(): NewOrderService.AvailableDrivers? {
        val list = currentOrdersService.orders.value
        if (list.isNotEmpty()) {
            val orders = currentOrdersService.orders.value

            val maybeOrder = orders.firstOrNull { it.id == orderId }
            val status = maybeOrder?.status

            // Without a tracked order that is still searching, fall back to the default state
            if (status != OrderStatus.SEARCHING_CAR) {
                val empty = NewOrderService.AvailableDrivers.DEFAULT
                availableDrivers.value = empty
                return empty
            }
        }

        // A missing pickup point or car class returns null and leaves availableDrivers at its
        // previous value.
        val point = pickupPoint ?: return null

        val selectedCarClass = carClass ?: return null

        try {
            // Null options are sent to the estimator as an empty list.
            val selectedOptions = options ?: emptyList()

            val drivers = repository.estimatePrice(point, selectedOptions, selectedCarClass)
            availableDrivers.value = drivers
            return drivers
        } catch (e: Exception) {
            // On failure the error is logged, null is returned and availableDrivers is not
            // changed; refresh turns this null into a failure result.
            val failure = e.toFailure<NewOrderService.AvailableDrivers>()
            val exc = failure.error
            if (exc != null) {
                Logger2.log("There was an error while fetching available drivers: $exc")
            }
            return null
        }
    }
}
