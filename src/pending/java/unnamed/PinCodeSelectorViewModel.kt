package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.PaymentsRepository.Result

class PinCodeSelectorViewModel(
    val paymentsService: PaymentsRepository
) : ViewModelBase() {

    val state = MutableStateFlow(
        State(
            acceptButton = Localization2.localize("core-actions", "accept")
        )
    )
    /**
     * No replay, so effects emitted while nobody collects are lost; emit suspends until
     * subscribers receive it.
     */
    val effects = MutableSharedFlow<Effect>()

    data class State(
        val title: String = "Ввод пин-кода",
        val pinCodeMask: String = "DD-DD-DD-DD",
        val acceptButton: String
    )

    sealed class Effect {
        data class Alert(val message: String) : Effect()
    }

    init {

        // Results are filtered first and mapped second, so only Idle, Loading and InvalidPin ever
        // reach the alert text mapping.
        val filteredPayments = PinCodeFilteredFlow(paymentsService.results())
        val mappedPayments = PinCodeMappedFlow(filteredPayments)
        // Every surviving result, Idle and Loading included, emits an Alert effect; the collection
        // lives as long as viewModelScope.
        mappedPayments
            .onEach { message ->
                effects.emit(Effect.Alert(message))
            }
            .launchIn(viewModelScope)
    }

    private class PinCodeFilteredFlow(
        private val source: Flow<Result>
    ) : Flow<Result> {
        override suspend fun collect(collector: FlowCollector<Result>) {
            source.collect(PinCodeFilteredCollector(collector))
        }

        private class PinCodeFilteredCollector(
            private val collector: FlowCollector<Result>
        ) : FlowCollector<Result> {
            override suspend fun emit(value: Result) {
                // Any other result is dropped silently and never reaches the downstream collector.
                when {
                    value == Result.Idle -> collector.emit(value)
                    value == Result.Loading -> collector.emit(value)
                    value is Result.InvalidPin -> collector.emit(value)
                }
            }
        }
    }

    private class PinCodeMappedFlow(
        private val source: Flow<Result>
    ) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            source.collect(PinCodeMappedCollector(collector))
        }

        private class PinCodeMappedCollector(
            private val collector: FlowCollector<String>
        ) : FlowCollector<Result> {
            override suspend fun emit(value: Result) {
                // Only InvalidPin carries its own message; Idle and Loading both map to the
                // generic invalidPinCode string.
                val localizedMessage = when (value) {
                    is Result.InvalidPin -> value.message.toDisplayText()
                    else -> LocalizationProvider.current().string("invalidPinCode")
                }
                collector.emit(localizedMessage)
            }
        }
    }
}
