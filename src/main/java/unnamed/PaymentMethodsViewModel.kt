/*
 * Keeps the payment methods screen's State in stateFlow, built from the payments, promo code,
 * bonus and new order services. buildState rereads every source itself, so the combine in init
 * only decides when to rebuild, and addCard rebuilds around its own addingCard flag. The outcomes
 * of adding a card leave as one-off events on eventChannel and are not kept in State.
 */
package unnamed

import com.calrarex.webapi.api_models.PromoCodeApiModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentMethodsViewModel(
    val paymentsService: PaymentsService,
    private val bonusesService: BonusesService,
    private val newOrderService: NewOrderService,
    private val settingsService: SettingsService,
    private val promoCodesService: PromoRepository
) : ViewModelBase() {

    data class State(
        val progress: Boolean,
        val title: String,
        val methods: List<PaymentMethodItem>,
        val newSystemPromoCode: PromoCodeApiModel?,
        val addCardButton: String,
        val isAddCardAvailable: Boolean,
        val bonusesText: String?,
        val areBonusesSelected: Boolean
    ) {
        data class PaymentMethodItem(
            val title: String,
            val isSelected: Boolean,
            val associatedMethod: telsanix.client.domain.payments.PaymentMethod
        )

        companion object {
            /**
             * Fixed state with hard-coded English texts and three sample methods, with cash
             * selected and progress on.
             */
            val EMPTY = State(
                progress = true,
                title = "Payment methods",
                methods = listOf(
                    State.PaymentMethodItem("Cash", true, telsanix.client.domain.payments.PaymentMethod.Cash),
                    State.PaymentMethodItem(
                        "3456 **** **** 3456",
                        false,
                        telsanix.client.domain.payments.PaymentMethod.Card(
                            telsanix.client.domain.payments.PaymentMethod.Card.CardType.MAESTRO,
                            "3456 **** **** 3456",
                            "",
                            true
                        )
                    ),
                    State.PaymentMethodItem("Pin-code", false, telsanix.client.domain.payments.PaymentMethod.PinCode("1234"))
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
     * Outcome of addCard: a redirect URL, the server's restriction message, or an error message.
     */
    sealed class AddCardResult {
        class Redirect(val url: String) : AddCardResult()
        class Rejected(val message: String) : AddCardResult()
        class Failed(val message: String) : AddCardResult()
    }

    /**
     * True only while addCard waits for the card URL; buildState folds it into progress.
     */
    private var addingCard = false

    /**
     * Declared before init so it is already assigned when the combined sources start emitting; its
     * first value comes from the sources' current values.
     */
    val stateFlow: MutableStateFlow<State> = StateFlowFactory.mutableStateFlow(buildState())

    init {
        // Any change in these sources rebuilds the state
        combine(
            paymentsService.isLoadingFlow(),
            promoCodesService.getPromoCodeState(),
            paymentsService.selectedMethodFlow(),
            paymentsService.availableMethodsFlow(),
            paymentsService.bonusesEnabledFlow(),
            bonusesService.status,
            newOrderService.getBonusAmount()
        ) {}
            .onEach {
                // The values that combine delivers are dropped; buildState rereads each source.
                stateFlow.value = buildState()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Carries add-card outcomes apart from State, so they are handled as events and not kept as
     * screen state.
     */
    val eventChannel =
        ContinuationResults.mutableSharedFlow<AddCardResult>()

    fun addCard(force: Boolean) {
        // Checked once, before launching: a non-empty restriction message blocks the request
        // unless force is true, so a caller can show the message and then retry with force.
        val serverPaymentVerification =
            settingsService.addCardRestrictionMessage().value.isNotEmpty() && !force
        viewModelScope.launch {
            if (serverPaymentVerification) {
                eventChannel.send(
                    AddCardResult.Rejected(settingsService.addCardRestrictionMessage().value)
                )
            } else {
                // Progress is shown while the URL is fetched on the IO dispatcher.
                addingCard = true
                stateFlow.value = buildState()
                val result = withContext(Dispatchers.IO) {
                    paymentsService.getURLForAddingCard()
                }
                // Cleared before any event is sent, so progress turns off whether the request
                // succeeded or failed.
                addingCard = false
                stateFlow.value = buildState()
                // A failure becomes Failed with the error's message, or an empty string when it
                // has none.
                result.exceptionOrNull()?.let { error ->
                    eventChannel.send(
                        AddCardResult.Failed(
                            error.errorMessage().orEmpty()
                        )
                    )
                }
                result.getOrNull()?.let { url ->
                    eventChannel.send(
                        AddCardResult.Redirect(url)
                    )
                }
            }
        }
    }

    /** Makes the item's method the selected one (SelectMethodJob). */
    fun selectMethod(item: State.PaymentMethodItem) {
        viewModelScope.launch { SelectMethodJob(this@PaymentMethodsViewModel, item).run() }
    }

    /** Loads the firm's methods again (after a card was added on the bank's page). */
    fun refreshPaymentMethods() {
        paymentsService.reload()
    }

    private fun buildState(): State {
        // Progress is on while payment methods load or while addCard waits for its URL.
        val progress = paymentsService.isLoadingFlow().value || addingCard
        val title = ChatActions.localization().text("title")
        val systemSpecialOfferPromoCode = promoCodesService.getPromoCodeState().value
        val selectedPaymentMethod = paymentsService.selectedMethodFlow().value
        val paymentMethods = paymentsService.availableMethodsFlow().value
        val isAddCardAvailable = paymentsService.bonusesEnabledFlow().value
        val bonusesBalance = bonusesService.isEnabled
        // areBonusesSelected and the bonus text both depend on this: a bonus amount above 0.0
        // counts as selected.
        val hasOrderPrice = newOrderService.getBonusAmount().value > 0.0
        // Only an isEnabled of exactly true produces text, and anything else gives null. Example:
        // an amount of 0.0 gives the activateBonuses text, and 150.0 gives activatedBonuses
        // formatted with 150.0.
        val bonusesText: String? = if (bonusesBalance == true) {
            if (!hasOrderPrice) {
                ChatActions.localization().text("activateBonuses")
            } else {
                ChatActions.localization().format("activatedBonuses", newOrderService.getBonusAmount().value.toString())
            }
        } else {
            null
        }

        // Cards are marked selected by equality with the selected method and other methods by
        // class alone, so a PinCode item shows as selected whenever any PinCode is selected,
        // whatever its code.
        return State(
            progress = progress,
            title = title,
            methods = paymentMethods.map { paymentMethod ->
                State.PaymentMethodItem(
                    title = paymentMethod.getName(),
                    isSelected = if (paymentMethod is telsanix.client.domain.payments.PaymentMethod.Card) paymentMethod == selectedPaymentMethod else paymentMethod::class == selectedPaymentMethod::class,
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
