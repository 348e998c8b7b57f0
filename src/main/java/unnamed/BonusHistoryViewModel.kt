/*
 * Exposes the bonus history screen state, built from the bonuses service. The state starts as
 * Loading, with the current balance as its title. Each later emission from either the bonus info
 * flow or the history flow rebuilds it as EmptyHistory or Loaded, using the latest history value
 * and balance text. Collection runs in viewModelScope, so it stops when the view model is cleared.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.LocalDate

internal class BonusHistoryViewModel(
    private val bonusesService: BonusesService
) : ViewModelBase() {
    sealed class BonusHistoryState {
        abstract val title: String

        data class Loading(
            override val title: String
        ) : BonusHistoryState()

        data class EmptyHistory(
            override val title: String,
            val message: String
        ) : BonusHistoryState()

        data class Loaded(
            override val title: String,
            val history: List<BonusHistoryItem>
        ) : BonusHistoryState()

        companion object {
            // Sample loaded state with fixed test operations
            val sample = Loaded(
                "Bonus history",
                listOf(
                    BonusHistoryItem(
                        LocalDate.fromEpochDays(19567),
                        listOf(
                            BonusHistoryItem.Operation(-15.0, "Test"),
                            BonusHistoryItem.Operation(30.0, "Test Preview")
                        )
                    )
                )
            )
        }
    }

    val state = MutableStateFlow<BonusHistoryState>(
        BonusHistoryState.Loading(getCurrentBonusesText())
    )

    init {
        // The combined values are ignored, so combine only acts as a trigger; a balance change
        // still refreshes the title when the history is unchanged.
        combine(bonusesService.bonusesInfo, bonusesService.history) { _, _ -> }
            .onEach {
                val history = bonusesService.history.value

                state.emit(
                    if (history.isEmpty()) BonusHistoryState.EmptyHistory(
                        getCurrentBonusesText(),
                        strings().getString("bonusHistoryNoOperations")
                    ) else BonusHistoryState.Loaded(
                        getCurrentBonusesText(),
                        history
                    )
                )
            }
            .launchIn(viewModelScope)

        bonusesService.setResult(BonusesService.PaymentResult.Failure)
    }

    /**
     * Puts the current balance, formatted by formatFullCurrency, into the localized currentBonuses
     * string. It is used for the initial Loading title and again on every refresh.
     */
    fun getCurrentBonusesText(): String {
        return strings().getString("currentBonuses", formatFullCurrency(2, bonusesService.bonusesInfo.value.balance))
    }
}
