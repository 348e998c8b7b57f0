/*
 * View model for the pin code screen. state holds the screen's texts, onNavigateToSelectCard
 * starts a check in viewModelScope, and alerts carries messages for the screen. In init, the
 * service's events are narrowed to pin code ones, turned into message strings and sent as Alert
 * effects. Because alerts has no buffer, a slow alert collector also holds up the reading of
 * service events.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PinCodeViewModel(
    val paymentsService: PaymentsService
) : ViewModelBase() {

    /**
     * Starts with the default title and mask and the accept text from the "core-actions" texts;
     * nothing in this class writes it afterwards.
     */
    val state = MutableStateFlow(
        State(
            acceptButton = Localization2.getString("core-actions", "accept")
        )
    )
    /**
     * No replay, so effects emitted while nobody collects are lost; emit suspends until
     * subscribers receive it.
     */
    val alerts = MutableSharedFlow<PinCodeSelectorEffect>()

    /** Checks the pin code with the firm and makes it the order's method; a blank code is ignored. */
    fun onNavigateToSelectCard(pinCode: String) {
        // Every call with a non-blank code launches a check of its own, so calls in quick
        // succession run side by side; a code of only spaces launches nothing.
        if (pinCode.isNotBlank()) viewModelScope.launch { PinCodeConfirmCoroutine(pinCode) }
    }

    data class State(
        val title: String = "Ввод пин-кода",
        val pinCodeMask: String = "DD-DD-DD-DD",
        val acceptButton: String
    )

    sealed class PinCodeSelectorEffect {
        data class Alert(val message: String) : PinCodeSelectorEffect()
    }

    /**
     * Property initializers and init blocks run in the order written, so state and alerts already
     * exist when this collector starts.
     */
    init {

        // The service's pin code events (a code refused, the firm's error) each become an alert.
        val filteredPayments = PinCodeFilteredFlow(paymentsService.eventFlow())
        val mappedPayments = PinCodeMappedFlow(filteredPayments)
        // The collection lives as long as viewModelScope.
        mappedPayments
            .onEach { message ->
                alerts.emit(PinCodeSelectorEffect.Alert(message))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Collecting this flow collects the source once, with the downstream collector wrapped in the
     * filter.
     */
    private class PinCodeFilteredFlow(
        private val source: Flow<PaymentsService.Event>
    ) : Flow<PaymentsService.Event> {
        override suspend fun collect(collector: FlowCollector<PaymentsService.Event>) {
            source.collect(PinCodeFilteredCollector(collector))
        }

        private class PinCodeFilteredCollector(
            private val collector: FlowCollector<PaymentsService.Event>
        ) : FlowCollector<PaymentsService.Event> {
            /**
             * An event that matches neither branch is dropped.
             */
            override suspend fun emit(value: PaymentsService.Event) {
                // Both events concern the pin code: each reaches the downstream collector.
                when (value) {
                    PaymentsService.Event.PinCodeRequired -> collector.emit(value)
                    is PaymentsService.Event.Error -> collector.emit(value)
                }
            }
        }
    }

    /**
     * Emits exactly one string for every event it receives.
     */
    private class PinCodeMappedFlow(
        private val source: Flow<PaymentsService.Event>
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(PinCodeMappedCollector(collector))
        }

        private class PinCodeMappedCollector(
            private val collector: FlowCollector<String>
        ) : FlowCollector<PaymentsService.Event> {
            override suspend fun emit(value: PaymentsService.Event) {
                // Only an error carries its own message (the firm's); a refused code maps to the
                // generic invalidPinCode string.
                val localizedMessage = when (value) {
                    is PaymentsService.Event.Error -> value.error.message
                    else -> Localization.get("payments", "invalidPinCode")
                }
                collector.emit(localizedMessage)
            }
        }
    }
}
