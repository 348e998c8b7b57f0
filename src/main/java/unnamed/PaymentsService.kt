package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.payments.PaymentMethod

interface PaymentsService : ViewModelBase2 {
    suspend fun getURLForAddingCard(): Result<String>

    suspend fun selectMethod(method: PaymentMethod)

    suspend fun deleteCard(card: PaymentMethod.Card): Result<Boolean>

    fun reload()

    fun eventFlow(): Flow<Event>

    fun selectedMethodFlow(): StateFlow<PaymentMethod>

    /**
     * Whether the payment methods are being loaded; only one load runs at a time.
     */
    fun isLoadingFlow(): StateFlow<Boolean>

    fun availableMethodsFlow(): StateFlow<List<PaymentMethod>>

    fun bonusesEnabledFlow(): StateFlow<Boolean>

    suspend fun onVisibilityChanged(isVisible: Boolean)

    sealed class Event {
        object PinCodeRequired : Event()
        // Holds the BadRequest error that caused the failed pin code check.
        class Error(val error: Constants.BadRequest) : Event()
    }
}
