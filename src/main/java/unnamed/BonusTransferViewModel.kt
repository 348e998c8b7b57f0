/*
 * Parses the amount text and hands it to a BonusInputValueJob, and launches one
 * BonusTransferSendCoroutine per transfer, each in the view model's scope. applyInputValue keeps
 * form and status on the same amount. events is unbounded, so senders never suspend. The init
 * collector relays each event to eventChannel in order.
 */
package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The bonus transfer: the amount typed (form), the sending state, and the firm's answer as events
 * (events, handed on to eventChannel once the sheet collects it).
 */
class BonusTransferViewModel(val bonusesService: BonusesService) : ViewModelBase() {

    sealed class State {
        object Loading : State()
        object Loaded : State()
    }

    data class Form(val amount: Double)

    /** The transfer's outcomes as the send coroutine names them (BonusesService's events). */
    object Event {
        /**
         * These builders return BonusesService's own event types, so both names denote the same
         * classes.
         */
        fun Success(message: String): BonusesService.BonusTransferEvent = BonusesService.BonusTransferEvent.Success(message)

        fun Error(message: String): BonusesService.BonusTransferEvent = BonusesService.BonusTransferEvent.Error(message)
    }

    val state = MutableStateFlow<State>(State.Loaded)

    private val formState = MutableStateFlow(Form(0.0))

    fun form(): StateFlow<Form> = formState

    val events = Channel<BonusesService.BonusTransferEvent>(Channel.UNLIMITED)

    /**
     * With no replay or buffer, an event emitted while nobody subscribes is dropped, which is why
     * the relay waits on subscriptionCount first.
     */
    val eventChannel = MutableSharedFlow<BonusesService.BonusTransferEvent>()

    /** The sheet's texts and the amount typed. */
    val status = MutableStateFlow(
        BonusesService.TransferCardData(
            title = strings().getString("bonusTransferTitle"),
            subtitle = strings().getString("bonusTransferPhone"),
            description = strings().getString("bonusTransferAmount"),
            amount = 0.0,
            label = strings().getString("bonusTransferAction")
        )
    )

    init {
        // An event waits until the sheet collects, so one sent while it recomposes is not lost.
        scope.launch {
            // Events are relayed one at a time in channel order; an event waiting for a subscriber
            // holds back the ones after it.
            events.receiveAsFlow().collect { event ->
                eventChannel.subscriptionCount.first { it > 0 }
                eventChannel.emit(event)
            }
        }
    }

    /** Sends the typed amount to the client with phone. */
    fun transfer(phone: String) {
        scope.launch { BonusTransferSendCoroutine(this@BonusTransferViewModel, phone).send() }
    }

    /** The amount field's text; anything but a number is no amount. */
    fun onAmountChanged(text: String) {
        scope.launch { BonusInputValueJob(this@BonusTransferViewModel, text.toDoubleOrNull() ?: 0.0).run() }
    }

    fun applyInputValue(amount: Double) {
        formState.value = Form(amount)
        status.value = status.value.copy(amount = amount)
    }
}
