/*
 * Prices a new order and publishes the result through state flows, reusing cached results where it
 * can. submitOrder stores the order and calls realCalculate, which cancels any calculation in
 * flight, looks the order up in the cache and otherwise asks priceCalculationService on the IO
 * dispatcher. Successful data goes to priceResult and into the cache, and errors go to
 * priceEvents. The stored order is priced again on return to the foreground, when a non-null
 * account state arrives, and by a repeating timer that is stopped in the background. No
 * calculation starts while the app is in the background.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl as AppLifecycleHolder
import telsanix.client.domain.settings.internal.SettingsServiceImpl
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod

class NewOrderPriceCalculator(
    private val priceCalculationService: PriceCalculationService,
    accountService: AccountService,
    private val settingsService: SettingsService
) : BaseViewModel(), PriceCalculator {

    /**
     * Last order accepted by submitOrder and read by every recalculation path; submitting an order
     * with no addresses or no car classes resets it to null.
     */
    var order: Order? = null
        private set
    /**
     * Handle of the repeating recalculation timer; it is cancelled before each restart so at most
     * one such timer runs from here.
     */
    private var calculateLastJob: Job? = null
    /**
     * The single calculation in flight; each realCalculate cancels it before launching its
     * replacement.
     */
    private var realCalculateJob: Job? = null

    private val _isCalculating = MutableStateFlow(false)
    override val isCalculating: StateFlow<Boolean>
        get() = _isCalculating

    private val _priceResult = MutableStateFlow<PriceCalculation?>(null)
    override val priceResult: StateFlow<PriceCalculation?>
        get() = _priceResult

    /**
     * Carries the error objects of failed calculations; with no replay or buffer, an error emitted
     * while nothing collects is not kept.
     */
    override val priceEvents = MutableSharedFlow<Any>()

    private val cache = mutableMapOf<CacheKey, PriceCalculation>()

    init {
        // The cache is emptied by a Ticker timer set to 20000 ms, besides the optional clear in
        // submitOrder.
        Ticker.startTimer(scope, 20000L, 20000L, "calcPriceClearCache") {
            cache.clear()
        }
        AppLifecycleHolder.state.onEach {
            when (it) {
                // Going to the background only stops the timer; the recalculation paths also check
                // the lifecycle state themselves.
                AppLifecycleEvent.DidEnterBackground -> {
                    restartLastCalculateTimer(true)
                }
                AppLifecycleEvent.DidEnterForeground -> {
                    recalculateIfActive()
                    restartLastCalculateTimer(false)
                }
                else -> {}
            }
        }.launchIn(scope)
        accountService.accountState.onEach {
            // A null account state is ignored; any non-null one reprices the stored order and
            // restarts the timer.
            if (it != null) {
                recalculateIfActive()
                restartLastCalculateTimer(false)
            }
        }.launchIn(scope)
    }

    private fun recalculateIfActive() {
        if (AppLifecycleHolder.state.value != AppLifecycleEvent.DidEnterBackground) {
            scope.launch {
                recalculateCoroutine(this@NewOrderPriceCalculator)
            }
        }
    }

    private fun restartLastCalculateTimer(stopOnly: Boolean) {
        calculateLastJob?.cancel()
        // With stopOnly true the old timer is cancelled and none replaces it.
        if (!stopOnly) {
            calculateLastJob = Ticker.startTimer(scope, 45_000L, 45_000L, "calculateLast") {
                calculateLastCoroutine(this@NewOrderPriceCalculator)
            }
        }
    }

    /** The last submitted order priced again (back in the foreground, a new sign-in). */
    private fun recalculateCoroutine(calculator: NewOrderPriceCalculator) {
        calculator.order?.let { realCalculate(it, false) }
    }

    /** The last submitted order priced again by the 45-second timer, which keeps running. */
    private fun calculateLastCoroutine(calculator: NewOrderPriceCalculator) = recalculateCoroutine(calculator)

    /**
     * Options ids come first, then class ids, so options [3, 7] with classes [2] give [3, 7, 2];
     * list equality depends on that order.
     */
    private fun buildCacheKey(order: Order, selectedClassesIds: List<Int>): CacheKey {
        return CacheKey(
            order.addresses,
            order.timeOfPreOrder != null,
            order.bonusesUsed,
            (order.options.map { it.id } + selectedClassesIds).toMutableList(),
            order.selectedCarClassOptions,
            order.paymentMethod
        )
    }

    private fun cacheSingleOptionVariants(order: Order, calculation: PriceCalculation) {
        // Only when every price is positive, the whole calculation is stored once per returned
        // class, so classes 1 and 4 give keys ending in 1 and in 4, and choosing either class
        // alone later hits the cache.
        if (calculation.prices.all { it.price.value > 0 }) {
            val allOrderOptions = calculation.prices
                .map { it.carClass.classId }
            val singleOptions = allOrderOptions.mapNotNull {
                buildCacheKey(order, listOf(it))
            }
            singleOptions.forEach { cache[it] = calculation }
        }
    }

    private fun realCalculate(order: Order, restartTimer: Boolean) {
        // Returns without touching the running job, so an earlier calculation can still finish.
        if (AppLifecycleHolder.state.value == AppLifecycleEvent.DidEnterBackground) {
            return
        }

        realCalculateJob?.cancel()
        realCalculateJob = scope.launch {
            _isCalculating.value = true
            val cacheKey = buildCacheKey(order, order.selectedCarClasses.map { it.classId })
            val cachePrice = cache[cacheKey]
            // A cache hit publishes at once without calling the service.
            if (cachePrice != null) {
                _isCalculating.value = false
                _priceResult.value = cachePrice
            } else {
                val calcResult = withContext(Dispatchers.IO) {
                    priceCalculationService.submitOrder(order)
                }
                // A calculation cancelled meanwhile (a newer one, or the order cleared) publishes
                // nothing.
                ensureActive()
                // Data is published and cached before the error branch runs; an error then clears
                // priceResult and is emitted.
                calcResult.data?.let {
                    _priceResult.value = it
                    cacheSingleOptionVariants(order, it)
                }
                _isCalculating.value = false
                calcResult.error?.let {
                    _priceResult.value = null
                    priceEvents.emit(it)
                }
            }
            // Only submitOrder passes true, so the timer is restarted after that calculation ends,
            // whether from cache or service.
            if (restartTimer) {
                restartLastCalculateTimer(false)
            }
        }
    }

    override suspend fun submitOrder(order: Order) {
        // An order with nothing to price clears all state and cancels the running calculation
        // instead of pricing.
        if (order.addresses.isEmpty() || order.selectedCarClasses.isEmpty()) {
            this.order = null
            realCalculateJob?.cancel()
            _isCalculating.value = false
            _priceResult.value = null
            return
        }
        val settingsService = settingsService as SettingsServiceImpl
        // When this setting is on, every submit starts from an empty cache.
        if (settingsService.cacheClearEnabled.value) {
            cache.clear()
        }
        this.order = order
        realCalculate(order, true)
    }

    data class CacheKey(
        val points: List<GeoPoint>,
        val isPreOrder: Boolean,
        val bonus: Double,
        val optionsIds: MutableList<Int>,
        val carClassAddOptions: List<Order.SelectedCarClassOption>,
        val paymentMethod: PaymentMethod
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CacheKey) return false
            if (other.bonus.compareTo(bonus) != 0) return false
            // These two checks together require both keys to share the same pre-order flag.
            if (isPreOrder && !other.isPreOrder) return false
            if (!isPreOrder && other.isPreOrder) return false
            if (optionsIds != other.optionsIds) return false
            if (carClassAddOptions != other.carClassAddOptions) return false
            if (paymentMethod != other.paymentMethod) return false
            // Keys with a single point match whenever the other key also has a single point
            if (this.points.size == 1) {
                return other.points.size == 1
            }
            return this.points == other.points
        }

        override fun hashCode(): Int {
            var result = optionsIds.hashCode()
            result = 31 * result + points.hashCode()
            // The bonus is hashed from its raw bits, the high and low 32-bit halves folded
            // together with xor.
            val longValue = bonus.toRawBits()
            result = 31 * result + (longValue xor (longValue ushr 32)).toInt()
            // The pre-order flag contributes 181 when set and 89 otherwise.
            result = 31 * result + if (isPreOrder) 181 else 89
            result = 31 * result + carClassAddOptions.hashCode()
            result = 31 * result + paymentMethod.hashCode()
            return result
        }
    }
}
