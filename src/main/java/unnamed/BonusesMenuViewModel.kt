/*
 * Builds the bonuses menu state, recomputing the whole MenuState whenever the bonus status, the
 * new order's bonus balance or the replenishment URL emits. The menu shows either the bonus
 * balance available or the amount about to be used. It also includes replenishment and transfer
 * entries only when their conditions hold.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BonusesMenuViewModel(
    private val bonusesService: BonusesService,
    private val settingsService: SettingsService,
    private val newOrderService: NewOrderService
) : ViewModelBase() {

    val menuState = MutableStateFlow(MenuState())

    init {
        // The combine lambda discards its values and serves only as a trigger, so each field below
        // is reread from the flows' current values.
        combine(
            bonusesService.status,
            newOrderService.balance,
            settingsService.replenishmentUrl
        ) { _, _, _ -> }.onEach {
            val balance = newOrderService.balance.value.toDouble()
            val currentBalance = bonusesService.status.value.balance
            val bonusReplenishment = settingsService.replenishmentUrl.value.isNotBlank()
            menuState.value = MenuState(
                title = CoroutineUtils.strings().getString("bonusesMenu"),
                currentBonusesInfoText = if (CommonUtils.isZero(balance)) {
                    CoroutineUtils.strings().format(
                        "currentBonuses",
                        if (currentBalance.isWholeNumber()) {
                            currentBalance.toInt().toString()
                        } else {
                            HtmlUtil.formatDecimal(2, currentBalance)
                        }
                    )
                } else {
                    CoroutineUtils.strings().format(
                        "willUseBonuses",
                        if (balance.isWholeNumber()) {
                            balance.toInt().toString()
                        } else {
                            HtmlUtil.formatDecimal(2, balance)
                        }
                    )
                },
                areBonusesUsing = !CommonUtils.isZero(balance),
                bonusHistoryText = CoroutineUtils.strings().getString("bonusHistoryTitle"),
                bonusReplenishment = if (bonusReplenishment) {
                    MenuState.BonusReplenishment(
                        title = CoroutineUtils.strings().getString("bonusesReplenishment"),
                        url = settingsService.replenishmentUrl.value,
                        text = CoroutineUtils.strings().getString("bonusesReplenishment")
                    )
                } else null,
                bonusTransferText = if (currentBalance < 2) {
                    null
                } else CoroutineUtils.strings().getString("bonusTransferTitle")
            )
        }.launchIn(viewModelScope)
        Logger2.log("Initialized BonusesMenuViewModel")
    }

    data class MenuState(
        val title: String = "",
        val currentBonusesInfoText: String? = null,
        val areBonusesUsing: Boolean = false,
        val bonusReplenishment: BonusReplenishment? = null,
        val bonusHistoryText: String? = null,
        val bonusTransferText: String? = null
    ) {

        data class BonusReplenishment(
            val text: String,
            val url: String,
            val title: String
        )

    }

}
