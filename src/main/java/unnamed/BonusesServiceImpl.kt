/*
 * Keeps the signed-in user's bonus balance and bonus history as state flows, loading them from a
 * BonusesDataSource and retrying failed balance loads every second while the user stays signed in.
 * A subscription to the account state, started at construction, clears the remembered availability
 * on sign-in and resumes a load that was deferred while signed out. Availability changes, payment
 * results, finished orders and phone transfers all ask for a reload through load(), which runs at
 * most one loop at a time. All coroutines run in the BaseViewModel scope.
 */
package unnamed

import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BonusesServiceImpl(
    private val bonusesRepository: BonusesDataSource,
    private val account: AccountService
) : BaseViewModel(), BonusesService {
    /**
     * Set when a load is asked for while signed out, so that onLoginStateChanged runs it on the
     * next sign-in.
     */
    private var loadPending = false
    private var initialized = true
    /**
     * Last value handled by setBonusesAvailable; null means none since construction or the last
     * sign-in, so the next call always acts.
     */
    private var lastAvailable: Boolean? = null

    override val status = MutableStateFlow(BonusAmounts.ZERO)
    override val isLoading = MutableStateFlow(false)
    private val bonusesAvailable = MutableStateFlow(false)
    override val paymentMethod = MutableStateFlow(listOf<BonusHistoryItem>())

    init {
        account.accountState.onEach {
            if (it != null) {
                // Clearing this on sign-in makes the next setBonusesAvailable call act even if it
                // repeats the previous value; it happens before onLoginStateChanged runs.
                lastAvailable = null
            }
            onLoginStateChanged(it != null)
        }.launchIn(scope)
    }

    /**
     * Refresh errors are wrapped and never thrown; setResult ignores the outcome. The history fetched
     * is paymentMethod's (the history screen's).
     */
    private suspend fun recheckPayment(): Result<Any?> {
        return try {
            Result.success(bonusesRepository.fetchHistory().also { paymentMethod.value = it })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Negative amounts are reported as zero.
    private suspend fun fetchBonusesClamped(): Result<BonusAmounts> {
        return try {
            // The step is passed through as is; for example balance -2.0, available 5.0 and
            // reserved -1.0 become 0.0, 5.0 and 0.0.
            val amounts = bonusesRepository.fetchBonuses()
            Result.success(
                BonusAmounts(
                    max(amounts.balance, 0.0),
                    max(amounts.available, 0.0),
                    max(amounts.reserved, 0.0),
                    amounts.step
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun setResult(result: BonusesService.PaymentResult) {
        if (result is BonusesService.PaymentResult.Success) {
            load()
            return
        }

        if (result !is BonusesService.PaymentResult.Failure) {
            // No Action
            return
        }

        // A failed payment refreshes the history only when signed in, bonuses are not flagged
        // available and initialized is set.
        if (!isLoggedIn() || bonusesAvailable.value || !initialized) {
            // No Action
            return
        }
        scope.launch {
            recheckPayment()
        }
    }


    override suspend fun transferToClientByPhoneNumber(phone: String, amount: Double): Result<Boolean> {
        return try {
            // Strips every non-digit and adds a leading plus, so "8 (900) 123-45-67" becomes
            // "+89001234567".
            val phone = "+" + phone.replace(nonDigitPattern, "")
            val phoneHash = phone.sha256Unsafe()
            // Hashes the salt's hash, the phone hash and the amount's text joined together; a
            // Double amount of 150 joins as "150.0".
            val costHash = (phoneHashSalt.sha256Unsafe() + phoneHash + amount).sha256Unsafe()
            // When no digits remain, the phone is only "+" and the call fails with BadRequest code
            // -5 before any transfer.
            if (phone == "+") {
                return Result.failure(Constants.BadRequest(-5, "Номер телефона не может быть пустым"))
            }
            BonusesApi.transferByPhone(phone, amount, costHash)
            // Reloads the balance after a successful transfer; any exception, including from the
            // transfer call, is logged and returned as a failure.
            load()
            Result.success(true)
        } catch (e: Exception) {
            Logger.w("Exception while transferring bonuses: $e")
            Result.failure(e)
        }
    }

    override suspend fun onLoginStateChanged(loggedIn: Boolean) {
        if (!loggedIn) return
        if (!loadPending) return
        load()
    }

    /**
     * Every balance reload goes through here: when signed out it only records a pending load,
     * otherwise it starts the retry loop.
     */
    private fun load() {
        if (!isLoggedIn()) {
            loadPending = true
            return
        }
        // A loop already running will publish fresh amounts, so a second request is dropped.
        if (isLoading.value) return
        scope.launch {
            isLoading.value = true
            // Retries every 1000 ms with no limit while signed in; a sign-out during the loop
            // defers the load through loadPending and ends it.
            while (true) {
                val amounts = fetchBonusesClamped()
                if (amounts.isSuccess) {
                    status.value = amounts.getOrThrow()
                    initialized = true
                    isLoading.value = false
                    return@launch
                }
                if (!isLoggedIn()) {
                    loadPending = true
                    isLoading.value = false
                    return@launch
                }
                delay(1000)
            }
        }
    }

    internal suspend fun setBonusesAvailable(available: Boolean) {
        // Repeated values are ignored; true reloads the balance, false sets it to zero at once and
        // leaves the history alone.
        if (lastAvailable == available) return
        if (available) {
            load()
        } else {
            status.value = BonusAmounts.ZERO
        }
        lastAvailable = available
        Logger.d("Bonuses available action. Value: $available")
    }

    private val nonDigitPattern = Regex("[\\D]")

    private fun isLoggedIn() = account.isSignedIn

    // Known once the firm's payment methods say whether bonuses are on (setBonusesAvailable).
    override val isEnabled: Boolean? get() = lastAvailable

    /**
     * Finishing an order reloads the balance, or defers the reload until sign-in.
     */
    override suspend fun onOrderFinished() = load()
}
