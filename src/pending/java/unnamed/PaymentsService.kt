package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.payments.PaymentMethod

interface PaymentsService : ViewModelBase2 {
    suspend fun fetchPaymentToken(): ApiResult<String>

    suspend fun selectPaymentMethod(paymentMethod: PaymentMethod)

    suspend fun validateCard(card: PaymentMethod.Card): ApiResult<Boolean>

    fun clearSelection()

    fun observeResults(): Flow<PaymentResult>

    fun observeSelection(): StateFlow<PaymentMethod?>

    /**
     * Current payment state; Idle and Loading are singletons, and only a failure carries data.
     */
    fun observePaymentState(): StateFlow<PaymentResult>

    val primaryMethod: ReadOnlyStateFlow<PaymentMethod?>

    val secondaryMethod: ReadOnlyStateFlow<PaymentMethod?>

    sealed class PaymentResult {
        object Idle : PaymentResult()
        object Loading : PaymentResult()
        // Holds the BadRequest error that caused the failed payment.
        class PaymentFailure(val error: Constants.BadRequest) : PaymentResult()
    }
}
