/*
 * Prepares the delete-card dialog's labels from the given card and localized strings and holds
 * them in a private state flow. Dismiss and Error events are carried by a private shared flow that
 * is exposed through SharedFlowDelegate.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import telsanix.client.domain.payments.PaymentMethod

internal class DeleteCardViewModel(
    private val paymentsService: PaymentsService,
    private val card: PaymentMethod.Card
) : ViewModelBase() {

    sealed class DeleteCardEvent {
        object Dismiss : DeleteCardEvent()
        data class Error(val message: String) : DeleteCardEvent()
    }

    data class State(
        val title: String,
        val deleteButton: String,
        val closeButton: String?
    ) {
        companion object {
            val Empty = State(
                "Empty title",
                "Delete",
                "Close"
            )
        }
    }

    private val eventsFlow = MutableSharedFlow<DeleteCardEvent>()
    val events = SharedFlowDelegate(eventsFlow)

    private val uiState: MutableStateFlow<State>

    init {
        // Card type and mask joined by a space, e.g. type VISA with mask **** 1234 gives "VISA
        // **** 1234".
        val title = "${card.cardType} ${card.mask}"
        val closeButton = Localization.getString("core-actions", "close")
        val deleteButton = paymentsStrings().getString("deleteCard")
        uiState = MutableStateFlow(
            State(
                title,
                deleteButton,
                closeButton
            )
        )
    }
}
