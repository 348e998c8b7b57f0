package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rebuilds its whole state from the current values of the services, so any source can change
 * without the others being re-read in a particular order.
 */
class PaymentMethodsViewModel(
    private val paymentsService: PaymentsService,
    private val bonusesService: PaymentStateProvider,
    private val newOrderService: NewOrderService,
    private val settingsService: SettingsService,
    private val promoCodesService: PromoRepository
) : ViewModelBase() {

    /**
     * Display snapshot for the payment methods screen; every field is recomputed by buildState,
     * never patched in place.
     */
    data class State(
        val progress: Boolean,
        val title: String,
        val methods: List<PaymentMethod>,
        val newSystemPromoCode: PromoState?,
        val addCardButton: String,
        val isAddCardAvailable: Boolean,
        val bonusesText: String?,
        val areBonusesSelected: Boolean
    ) {
        data class PaymentMethod(
            val title: String,
            val isSelected: Boolean,
            val associatedMethod: telsanix.client.domain.payments.PaymentMethod
        )

        companion object {
            /**
             * Placeholder shown before real data arrives; progress is true, so the sample methods
             * are shown alongside the progress state.
             */
            val EMPTY = State(
                progress = true,
                title = "Payment methods",
                methods = listOf(
                    State.PaymentMethod("Cash", true, telsanix.client.domain.payments.PaymentMethod.Cash),
                    State.PaymentMethod(
                        "3456 **** **** 3456",
                        false,
                        telsanix.client.domain.payments.PaymentMethod.Card(
                            telsanix.client.domain.payments.PaymentMethod.Card.CardType.MAESTRO,
                            "3456 **** **** 3456",
                            "",
                            true
                        )
                    ),
                    State.PaymentMethod("Pin-code", false, telsanix.client.domain.payments.PaymentMethod.PinCode("1234"))
                ),
                newSystemPromoCode = null,
                addCardButton = "Add card",
                isAddCardAvailable = true,
                bonusesText = "Activate bonuses",
                areBonusesSelected = false
            )
        }
    }

    /**
     * One-off outcomes of addCard, sent through eventChannel rather than stored in State so they
     * are delivered once.
     */
    sealed class AddCardResult {
        class Redirect(val url: String) : AddCardResult()
        class Rejected(val message: String) : AddCardResult()
        class Failed(val message: String) : AddCardResult()
    }

    private var addingCard = false

    /**
     * This init block runs before stateFlow below is initialised, so an emission reaching onEach
     * before that assignment would touch an uninitialised property.
     */
    init {
        // Any change in these sources rebuilds the state
        combine(
            paymentsService.progress(),
            promoCodesService.systemPromoCode(),
            paymentsService.selectedPaymentMethod(),
            paymentsService.paymentMethods(),
            paymentsService.isAddCardAvailable(),
            bonusesService.bonuses(),
            newOrderService.bonusesToSpend()
        ) {}
            .onEach {
                // The combined values are ignored; buildState re-reads every source, so the result
                // never depends on which one fired.
                stateFlow.value = buildState()
            }
            .launchIn(viewModelScope)
    }

    val stateFlow: MutableStateFlow<State> = StateFlowFactory.mutableStateFlow(buildState())
    val eventChannel =
        ContinuationResults.mutableSharedFlow<AddCardResult>()

    fun addCard(force: Boolean) {
        // A non-empty restriction message blocks adding a card unless the caller forces it, e.g.
        // after the user confirms the message.
        val serverPaymentVerification =
            settingsService.addCardRestrictionMessage().value.isNotEmpty() && !force
        viewModelScope.launch {
            if (serverPaymentVerification) {
                eventChannel.send(
                    AddCardResult.Rejected(settingsService.addCardRestrictionMessage().value)
                )
            } else {
                // Set before publishing so progress shows while the request runs; buildState ORs
                // it with the service progress.
                addingCard = true
                stateFlow.value = buildState()
                val result = withContext(Dispatchers.IO) {
                    paymentsService.requestAddCard()
                }
                // Cleared on completion, including an error result, so the progress state does not
                // stay on.
                addingCard = false
                stateFlow.value = buildState()
                // An error and a value are each checked independently; whichever is present
                // produces its own event.
                result.errorOrNull()?.let { error ->
                    eventChannel.send(
                        AddCardResult.Failed(
                            CoroutineLauncher.errorMessage(
                                error
                            )
                        )
                    )
                }
                result.valueOrNull()?.let { url ->
                    eventChannel.send(
                        AddCardResult.Redirect(url)
                    )
                }
            }
        }
    }

    private fun buildState(): State {
        // Progress is true while either the service is busy or a card request from this screen is
        // pending.
        val progress = paymentsService.progress().value || addingCard
        val title = ChatActions.localization().text("title")
        val systemSpecialOfferPromoCode = promoCodesService.systemPromoCode().value
        val selectedPaymentMethod = paymentsService.selectedPaymentMethod().value
        val paymentMethods = paymentsService.paymentMethods().value
        val isAddCardAvailable = paymentsService.isAddCardAvailable().value
        val bonusesBalance = bonusesService.bonuses().value
        // Any positive amount to spend counts as bonuses being selected; zero or less shows the
        // activation prompt.
        val hasOrderPrice = newOrderService.bonusesToSpend().value > 0.0
        // Bonus text is hidden entirely only when bonuses are unavailable; otherwise it shows
        // either the prompt or the spend amount.
        val bonusesText: String? = if (bonusesBalance != BonusesStatus.Unavailable) {
            if (!hasOrderPrice) {
                ChatActions.localization().text("activateBonuses")
            } else {
                ChatActions.localization().format("activatedBonuses", newOrderService.bonusesToSpend().value.toString())
            }
        } else {
            null
        }

        return State(
            progress = progress,
            title = title,
            methods = paymentMethods.map { paymentMethod ->
                State.PaymentMethod(
                    title = paymentMethodTitle(paymentMethod),
                    isSelected = paymentMethod::class == selectedPaymentMethod::class,
                    associatedMethod = paymentMethod
                )
            },
            newSystemPromoCode = systemSpecialOfferPromoCode,
            addCardButton = ChatActions.localization().text("addCard"),
            isAddCardAvailable = isAddCardAvailable,
            bonusesText = bonusesText,
            areBonusesSelected = hasOrderPrice
        )
    }
}
