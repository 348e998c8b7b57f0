/*
 * Keeps the payment methods a user can choose, the chosen method, and the loading and bonus flags
 * as state flows. These are fed by the payments client, Google Pay availability and account
 * changes. Loading starts in init and again whenever a non-null account arrives. A failed fetch is
 * retried every second while the network is up; without a network, a reload is left pending until
 * the screen becomes visible. Each new method list reruns resolveSelection, which restores the
 * persisted choice once and later falls back to cash or the first method whenever the selection
 * leaves the list.
 */
package unnamed

import com.calrarex.webapi.api_models.PaymentMethodsApiModel
import com.calrarex.webapi.main.exceptions.RequestException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import telsanix.client.domain.payments.PaymentMethod
import com.calrarex.domain.payments.internal.PaymentCacheData

class PaymentsServiceImpl(
    private val bonusesService: BonusesService,
    private val googlePayService: GooglePayService,
    accountService: AccountService
) : BaseRepository(), PaymentsService {

    /**
     * Always replaced with a new list rather than changed in place, so the StateFlow emits and the
     * listener in init reruns resolveSelection; a list equal to the current one is conflated and
     * triggers nothing.
     */
    private val availableMethods = MutableStateFlow<List<PaymentMethod>>(emptyList())
    private val bonusesEnabled = MutableStateFlow(false)
    private val isLoading = MutableStateFlow(false)
    private val selectedMethod = MutableStateFlow<PaymentMethod>(PaymentMethod.Cash.instance)
    private val events = MutableSharedFlow<PaymentsService.Event>()
    private val cache = preferencesStore(defaultPreferences())
    /**
     * Set whenever a load is skipped or abandoned for lack of network; onVisibilityChanged reloads
     * while it is set.
     */
    private var reloadPending = false
    /**
     * Becomes true once the cached selection has been restored, so later list changes only check
     * that the current selection is still offered.
     */
    private var selectionLocked = false

    init {
        // Keeps Google Pay in or out of the list as availability changes. When it is added, it is
        // inserted at index 1 and the list is then sorted, so its final place follows
        // PaymentMethod's ordering. It is only added to a non-empty list, so an empty list from a
        // pending load stays empty.
        googlePayService.availability()
            .onEach { isAvailable ->
                val methods = availableMethods.value.toMutableList()
                if (!isAvailable) {
                    val i = methods.indexOfFirst { it == PaymentMethod.GooglePay.instance }
                    if (i >= 0) methods.removeAt(i)
                    methods.sort()
                    if (selectedMethod.value is PaymentMethod.GooglePay) {
                        // Runs in its own coroutine and reads availableMethods when it runs, not
                        // the local list built here, before choosing cash or the first method.
                        scope.launch {
                            val next = availableMethods.value.firstOrNull { it is PaymentMethod.Cash }
                                ?: availableMethods.value.first()
                            selectMethod(next)
                        }
                    }
                } else {
                    val gp = PaymentMethod.GooglePay.instance
                    if (!methods.contains(gp) && methods.size > 0) {
                        methods.add(1, gp)
                    }
                    methods.sort()
                }
                availableMethods.value = methods
            }
            .launchIn(scope)

        availableMethods
            .onEach {
                resolveSelection()
            }
            .launchIn(scope)

        // Overlapping calls from here and from the account flow are harmless, because load returns
        // while isLoading is true.
        load()

        accountService
            .accountState
            .onEach { account ->
                if (account != null) load()
            }
            .launchIn(scope)
    }

    override fun eventFlow(): Flow<PaymentsService.Event> = events

    override fun availableMethodsFlow(): StateFlow<List<PaymentMethod>> = availableMethods

    override fun bonusesEnabledFlow(): MutableStateFlow<Boolean> = bonusesEnabled

    override fun isLoadingFlow(): MutableStateFlow<Boolean> = isLoading

    override fun selectedMethodFlow(): StateFlow<PaymentMethod> = selectedMethod

    override suspend fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible && reloadPending) load()
    }

    override fun reload() {
        load()
    }

    /**
     * Any client exception is returned as a failure instead of being thrown to the caller.
     */
    override suspend fun getURLForAddingCard(): Result<String> = try {
        Result.success(PaymentsClient.fetchNewCreditCardAddLink().data)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * A pin code is checked with the server first; a rejection, or an error that yields no true
     * result, returns without persisting or changing the selection. Every other method is
     * persisted as JSON under CACHED_KEY and then published.
     */
    override suspend fun selectMethod(method: PaymentMethod) {
        when (method) {
            is PaymentMethod.PinCode -> {
                val res = setPinCode(method.pinCode)
                if (res.getOrNull() != true) return
            }

            else -> {}
        }
        cache.put(CACHED_KEY, PaymentCacheData.json.encodeToString(CacheMapper.toCacheData(method)))
        selectedMethod.value = method
    }

    /**
     * The card is dropped from the list only after the server confirms deletion. If it was the
     * selected card, the selection is set directly to cash or the first method of the list as it
     * was before removal, with nothing written to the cache.
     */
    override suspend fun deleteCard(card: PaymentMethod.Card): Result<Boolean> =
        try {
            val deleted = PaymentsClient.removeCreditCard(card.token).data
            if (deleted) {
                val methods = availableMethods.value
                val i = methods.indexOfFirst { it == card }
                if (i >= 0) {
                    val mutableList = methods.toMutableList()
                    mutableList.removeAt(i)
                    availableMethods.value = mutableList
                }
                val selected = selectedMethod.value
                if (selected is PaymentMethod.Card && selected.token == card.token) {
                    val next = methods.firstOrNull { it is PaymentMethod.Cash } ?: methods.first()
                    selectedMethod.value = next
                }
            }
            Result.success(deleted)
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * Returns at once when offline (marking a reload as pending) or when a load is already
     * running. Otherwise it fetches in the service scope and publishes the result.
     */
    private fun load() {
        if (!isNetworkConnected()) {
            reloadPending = true
            return
        }
        if (isLoading.value) return
        scope.launch {
            isLoading.value = true
            var methods = fetchPaymentMethods().getOrNull()?.toMutableList()
            // retry every second until the methods arrive or the connection is lost
            while (methods == null) {
                if (!isNetworkConnected()) {
                    reloadPending = true
                    isLoading.value = false
                    return@launch
                }
                // Waits one second between attempts; the network check before each attempt is the
                // only way out apart from a successful fetch.
                delay(1000)
                methods = fetchPaymentMethods().getOrNull()?.toMutableList()
            }
            // Repeats the Google Pay insertion from the availability listener, so a freshly
            // fetched list still offers Google Pay while it is available.
            if (googlePayService.availability().value) {
                val gp = PaymentMethod.GooglePay.instance
                if (!methods.contains(gp) && methods.size > 0) {
                    methods.add(1, gp)
                }
                methods.sort()
            }
            availableMethods.value = methods
            isLoading.value = false
        }
    }

    private suspend fun fetchPaymentMethods(): Result<List<PaymentMethod>> = try {
        Result.success(PaymentsClient.fetchPaymentMethods().data.toPaymentMethods())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Maps server method names to singleton methods and ignores unknown names. Cards without a
     * token are skipped, and isActive is set only when state is "active". For example, methods
     * ["cash","pin_code","bonuses"] plus a tokened "Visa" card give Cash, PinCode("") and a VISA
     * card, sorted. "bonuses" adds no method; it only marks bonuses as available.
     */
    private suspend fun PaymentMethodsApiModel.toPaymentMethods(): List<PaymentMethod> {
        val methods = this.methods ?: listOf()
        val cardsData = cardInfoRaw

        val cardsEnabled = cardsData?.add == true
        val cards = cardsData?.available
            ?.filter { it.cardToken != null }
            ?.map { card ->
                PaymentMethod.Card(
                    isActive = card.state == "active",
                    mask = card.cardMask ?: "",
                    token = card.cardToken ?: "",
                    type = when (card.cardType?.lowercase()) {
                        "maestro" -> PaymentMethod.Card.CardType.MAESTRO
                        "mastercard" -> PaymentMethod.Card.CardType.MASTER_CARD
                        "master_card" -> PaymentMethod.Card.CardType.MASTER_CARD
                        "mir" -> PaymentMethod.Card.CardType.MIR
                        "visa" -> PaymentMethod.Card.CardType.VISA
                        else -> PaymentMethod.Card.CardType.OTHER
                    }
                )
            } ?: emptyList()
        val result = mutableListOf<PaymentMethod>().apply {
            methods.forEach {
                when (it) {
                    "cash" -> add(PaymentMethod.Cash.instance)
                    "cashless" -> add(PaymentMethod.Corporate.instance)
                    "beeline.kg" -> add(PaymentMethod.BalanceKg.instance)
                    "c2d" -> add(PaymentMethod.CardTransfer.instance)
                    "pin_code" -> add(PaymentMethod.PinCode(""))
                }
            }
            addAll(cards)
            sort()
        }
        val hasBonuses = methods.contains("bonuses")
        (bonusesService as BonusesServiceImpl).setBonusesAvailable(hasBonuses)
        // bonusesEnabled follows card.add (a card may be added), so a missing card object turns it off.
        bonusesEnabled.value = cardsEnabled
        return result
    }

    /**
     * A true reply sets the selection. A false reply emits PinCodeRequired and returns
     * success(false). A RequestException is logged and emitted as an Error event. Any exception is
     * returned as a failure.
     */
    private suspend fun setPinCode(pinCode: String): Result<Boolean> {
        return try {
            val res = PaymentsClient.checkPaymentPinCode(pinCode).data
            if (res) {
                // Only the selection: selectMethod, which persists it, calls this function itself.
                selectedMethod.value = PaymentMethod.PinCode(pinCode)
                Result.success(true)
            } else {
                events.emit(PaymentsService.Event.PinCodeRequired)
                Result.success(false)
            }
        } catch (e: Exception) {
            if (e is RequestException) {
                val error = Constants.BadRequest(e.code, e.message ?: "")
                Logger.log(error.toString())
                events.emit(PaymentsService.Event.Error(error))
            }
            Result.failure(e)
        }
    }

    /**
     * Does nothing for an empty list. The first phase runs until the lock is set and rebuilds the
     * stored choice; the second keeps the selection within the current list.
     */
    private suspend fun resolveSelection() {
        val methods = availableMethods.value
        if (methods.isEmpty()) return
        val cashMethod = methods.firstOrNull { it is PaymentMethod.Cash }
        val isGoogleAvailable = googlePayService.availability().value
        // restore the cached selection only once
        if (!selectionLocked) {
            val cached = getCachedPaymentMethod()
            // The cache stores the simple class name. A stored card is restored only if a card
            // with the same token is still listed and active; otherwise cash is used. An unknown
            // name takes the first listed method.
            var target: PaymentMethod? = when (cached.method) {
                PaymentMethod.Cash::class.simpleName -> PaymentMethod.Cash.instance
                PaymentMethod.Card::class.simpleName -> {
                    val token = cached.cardToken ?: ""
                    methods
                        .filterIsInstance<PaymentMethod.Card>()
                        .find { it.token == token }
                        ?.takeIf { it.isActive }
                        ?: PaymentMethod.Cash.instance
                }

                PaymentMethod.PinCode::class.simpleName -> PaymentMethod.PinCode(cached.pinCode ?: "")
                PaymentMethod.Corporate::class.simpleName -> PaymentMethod.Corporate.instance
                PaymentMethod.BalanceKg::class.simpleName -> PaymentMethod.BalanceKg.instance
                PaymentMethod.GooglePay::class.simpleName -> PaymentMethod.GooglePay.instance
                else -> methods.getOrNull(0)
            }
            target = target ?: cashMethod ?: methods.first()
            // Cash may come from the cache even when the server no longer offers it, so the first
            // listed method replaces it.
            if (cashMethod == null && target is PaymentMethod.Cash) {
                target = methods.first()
            }
            if (!isGoogleAvailable && target is PaymentMethod.GooglePay) {
                target = cashMethod ?: methods.first()
            }
            // A restored pin code is checked with the server again. On success, setPinCode has
            // already set the selection, and the return comes before the lock, so the next list
            // change runs this restore again.
            when (target) {
                is PaymentMethod.PinCode -> {
                    val success = setPinCode(target.pinCode).getOrNull() ?: false
                    if (success) return
                    target = cashMethod ?: methods.first()
                }
                else -> {}
            }
            selectMethod(target!!)
            selectionLocked = true
        }
        // Compared by equality, so after a reload or deletion a selection missing from the list
        // falls back to cash or the first method, and that fallback is persisted.
        if (!methods.contains(selectedMethod.value)) {
            selectMethod(cashMethod ?: methods.first())
        }
    }

    /**
     * A missing entry yields cash data. Otherwise the stored JSON is decoded with
     * PaymentCacheData's own Json instance.
     */
    private suspend fun getCachedPaymentMethod(): PaymentCacheData {
        if (cache.readString(CACHED_KEY) == null) {
            return CacheMapper.toCacheData(PaymentMethod.Cash.instance)
        }
        return PaymentCacheData.json.decodeFromString<PaymentCacheData>(cache.readString(CACHED_KEY) ?: "")
    }

    companion object {
        private const val CACHED_KEY = "cachedPayment"
    }
}
