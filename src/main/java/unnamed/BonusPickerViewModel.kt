/*
 * Backs a bonus-amount picker sheet. It builds a PickerState from the bonus service's status and
 * rebuilds it whenever that status emits. On accept it hands the chosen amount either to the
 * current order or to the new order, depending on mode. The init block first sets the payment
 * result to Success, then subscribes to status and to the loading flag, which toggles actionState.
 */
package unnamed

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

internal class BonusPickerViewModel(
    private val bonusesService: BonusesService,
    private val currentOrdersService: CurrentOrdersService,
    private val newOrderService: NewOrderService,
    private val mode: PickerMode?
) : ViewModelBase() {

    val actionState = MutableStateFlow<PickerAction>(PickerAction.DisableAction)
    /**
     * Built from 0.0, so the picker starts at zero whatever the balance is.
     */
    val state = MutableStateFlow(createState(0.0))

    init {
        bonusesService.setResult(BonusesService.PaymentResult.Success)
        bonusesService.status.onEach(::updateStateWithBonuses).launchIn(viewModelScope)
        bonusesService.isLoading.onEach {
            actionState.value = if (it) {
                PickerAction.EnableAction
            } else PickerAction.DisableAction
        }.launchIn(viewModelScope)
    }

    private fun updateStateWithBonuses(bonuses: BonusesState) {
        // Rebuilds from the service's latest status but keeps the user's current value, re-clamped
        // to the new maximum.
        state.value = createState(state.value.currentValue)
    }

    internal fun createState(value: Double): PickerState {
        val bonuses = bonusesService.status.value
        val maxValue = bonuses.maxValue
        // currentValue is clamped to 0..max(maxValue, 0): with maxValue 120, a value of 150
        // becomes 120, and a negative maxValue collapses the range to 0..0. The description shows
        // 0 and maxValue truncated to an integer, so 99.9 shows as 99.
        return PickerState(
            title = ResourcesContainer.format(
                "bonuses-picker",
                "bonusBalance",
                HtmlUtil.formatDecimal(2, bonuses.balance)
            ),
            maxValue = maxValue,
            currentValue = CommonUtils.coerceInDouble(
                value,
                minimumValue = 0.0,
                maximumValue = maxOf(maxValue, 0.0)
            ),
            description = ResourcesContainer.format(
                "bonuses-picker", "bonusMinMax", 0.toInt().toString(),
                maxValue.toInt().toString()
            ),
            acceptText = ResourcesContainer.getString("core-actions", "ready"),
            step = bonuses.step
        )
    }

    /**
     * Spends the chosen amount: the order card's picker (AdjustableMode) on the current order at the
     * firm, the payment selector's on the new order. The sheet closes at once, so the firm's request
     * runs in a scope of its own.
     */
    fun acceptAction() {
        val value = state.value.currentValue
        // A null mode takes the else branch, the same as FixedMode.
        if (mode is PickerMode.AdjustableMode) {
            spendScope.launch {
                // With no current order, the launched request ends without spending anything.
                val order = currentOrdersService.currentOrder() ?: return@launch
                currentOrdersService.changeUsingBonus(order, value)
            }
        } else {
            // Writes straight into the new order's bonus amount flow, and no request is sent from
            // here.
            newOrderService.getBonusAmount().value = value
        }
    }

    private val spendScope = ContinuationResults.createScope(Dispatchers.Main)

    data class PickerState(
        val title: String,
        val minValue: Double = 0.0,
        val maxValue: Double,
        val currentValue: Double,
        val description: String,
        val acceptText: String,
        val step: Double
    )

    sealed class PickerAction {
        object EnableAction : PickerAction()
        object DisableAction : PickerAction()
    }

    @Parcelize
    sealed class PickerMode : Parcelable {
        object FixedMode : PickerMode()
        object AdjustableMode : PickerMode()
    }

}
