/*
 * Turns a card deletion into sheet effects. DeleteCardCoroutine reports into channel. effects maps
 * Success to closing the sheet and Error to an alert with its text. state holds the sheet's header
 * and labels, and the Dismiss action starts the deletion.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.payments.PaymentMethod

/** What the user does on the card's sheet: Dismiss is the delete row (the card leaves). */
sealed class Action {
    object Dismiss : Action()
}

/**
 * A saved card's actions: its sheet names the card and offers to delete it; a deletion the firm
 * confirmed closes the sheet, a failure shows its message.
 */
class CardActionsViewModel(val service: PaymentsService, val card: PaymentMethod.Card) : ViewModelBase() {

    data class State(val header: String, val title: String, val label: String?)

    sealed class AlertChannel {
        object Success : AlertChannel()
        class Error(val message: String) : AlertChannel()
    }

    sealed class Effect {
        object Dismiss : Effect()
        class Alert(val message: String) : Effect()
    }

    /** The deletion's outcomes (DeleteCardCoroutine), each received once. */
    val channel = Channel<AlertChannel>(Channel.UNLIMITED)

    /**
     * Several collectors would split the outcomes between them rather than each seeing all of
     * them.
     */
    val effects: Flow<Effect> = channel.receiveAsFlow().map {
        when (it) {
            is AlertChannel.Success -> Effect.Dismiss
            is AlertChannel.Error -> Effect.Alert(it.message)
        }
    }

    /**
     * The header is built once from the card when the view model is created, and the localized
     * texts are fetched at that time too.
     */
    val state = MutableStateFlow(
        State(
            header = "${card.type} ${card.mask}",
            title = Localization.get("payments", "deleteCard"),
            label = Localization.get("core-actions", "close"),
        )
    )

    fun onAction(action: Action) {
        when (action) {
            // This runs in viewModelScope, so a deletion in progress is cancelled when the view
            // model is cleared.
            Action.Dismiss -> viewModelScope.launch { DeleteCardCoroutine(this@CardActionsViewModel)(this) }
        }
    }
}
