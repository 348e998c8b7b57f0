package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.payments.PaymentMethod

interface PaymentStateProvider : AlertChannel {
    sealed class PaymentResult {
        object Success : PaymentResult()

        object Failure : PaymentResult()
    }

    /**
     * Placeholder provider with no payment behind it: every call returns a fixed empty value.
     */
    object EmptyPaymentState {
        val INSTANCE: PaymentStateProvider = EmptyPaymentStateImpl()

        private class EmptyPaymentStateImpl : PaymentStateProvider {
            override suspend fun checkPayment(
                orderId: String,
                amount: Double
            ): ApiResult<Boolean> {
                // A payment check here never succeeds; it always returns an error result.
                return errorResult(EmptyError)
            }

            // Each call builds a new flow, so callers get no shared state and no later updates
            // from it.
            override fun getPaymentMethod(): StateFlow<List<PaymentMethod>> {
                return MutableStateFlow(emptyList())
            }

            override fun isLoading(): StateFlow<Boolean> {
                return MutableStateFlow(false)
            }

            override fun getStatus(): StateFlow<PaymentStatus> {
                return MutableStateFlow(PaymentStatus.NONE)
            }

            // Results and cancellation are ignored in this placeholder.
            override fun setResult(result: PaymentResult) {
            }

            override fun cancel() {
            }
        }
    }

    fun setResult(result: PaymentResult)

    suspend fun checkPayment(orderId: String, amount: Double): ApiResult<Boolean>

    fun getPaymentMethod(): StateFlow<List<PaymentMethod>>

    fun isLoading(): StateFlow<Boolean>

    fun getStatus(): StateFlow<PaymentStatus>
}
