/*
 * Describes the client's bonus state as StateFlows, together with the transfer and order-finished
 * actions. bonusesInfo and history are default getters over status and paymentMethod, so
 * implementations supply only the base members. EmptyPaymentState.INSTANCE answers every member
 * with zero, empty or false values and fails each transfer.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface BonusesService : AlertChannel {
    sealed class PaymentResult {
        object Success : PaymentResult()

        object Failure : PaymentResult()
    }

    /**
     * Placeholder provider with no payment behind it: every call returns a fixed empty value.
     */
    object EmptyPaymentState {
        /**
         * There is one shared instance; its class is private, so this field is the only way to
         * reach it.
         */
        val INSTANCE: BonusesService = EmptyPaymentStateImpl()

        private class EmptyPaymentStateImpl : BonusesService {
            override suspend fun transferToClientByPhoneNumber(
                phone: String,
                amount: Double
            ): Result<Boolean> {
                // A transfer here never succeeds; it always returns an error result.
                return Result.failure(Constants.BadRequest(-1, "Bonuses are not available"))
            }

            // Each call builds a new flow, so callers get no shared state and no later updates
            // from it.
            override val paymentMethod: StateFlow<List<BonusHistoryItem>>
                get() = MutableStateFlow(emptyList())

            override val isLoading: StateFlow<Boolean>
                get() = MutableStateFlow(false)

            override val status: StateFlow<BonusAmounts>
                get() = MutableStateFlow(BonusAmounts.ZERO)

            // It reports false rather than null, which the interface reads as known rather than
            // pending.
            override val isEnabled: Boolean? get() = false

            override suspend fun onOrderFinished() {
            }

            // Results and cancellation are ignored in this placeholder.
            override fun setResult(result: PaymentResult) {
            }

            override fun cancel() {
            }
        }
    }

    /** The amounts, under the name the bonus history reads them by (status). */
    val bonusesInfo: StateFlow<BonusAmounts> get() = status

    /** The bonus history by day (paymentMethod), as the history screen reads it. */
    val history: StateFlow<List<BonusHistoryItem>> get() = paymentMethod

    /** The transfer sheet's texts and the amount typed. */
    data class TransferCardData(val title: String, val subtitle: String, val description: String, val amount: Double, val label: String)

    /** A transfer's outcome, with the text to show. */
    sealed class BonusTransferEvent {
        /**
         * These are plain classes, not data classes, so two events with equal text are still
         * distinct objects.
         */
        class Success(val message: String) : BonusTransferEvent()

        class Error(val message: String) : BonusTransferEvent()
    }

    fun setResult(result: PaymentResult)

    /**
     * Failures come back inside the Result, as EmptyPaymentState's version shows with
     * Result.failure.
     */
    suspend fun transferToClientByPhoneNumber(phone: String, amount: Double): Result<Boolean>

    val paymentMethod: StateFlow<List<BonusHistoryItem>>

    val isLoading: StateFlow<Boolean>

    val status: StateFlow<BonusAmounts>

    /** Whether the firm runs bonuses; null until known. */
    val isEnabled: Boolean?

    /** A finished order may have changed the bonus balance. */
    suspend fun onOrderFinished()
}
