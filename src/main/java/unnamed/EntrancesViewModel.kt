/*
 * Drives an entrance-input screen. Each list the service emits replaces the state with a fresh
 * Loaded that carries a hint and the entrances, with typed reset to empty. Each text change copies
 * the current Loaded with the new text. Because Loaded is not a data class, every new instance
 * differs from the old one, so the StateFlow always emits.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class EntrancesViewModel(
        private val service: EntrancesService,
        private val location: GeoPoint?,
) : ViewModel() {
    val hintState = MutableStateFlow<UiState>(UiState.Idle)

    sealed class UiState {
        object Idle : UiState()
        class Loaded(val customSelectionHint: String, val actualItems: List<String>, val useCustomHint: Boolean) : UiState() {
            /** The typed entrance: the firm's entrances holding it are offered; "0" (only zeros) means none, so it is not sent. */
            var typed: String = ""
            /**
             * Keeps items that contain the trimmed text, ignoring case. An empty text keeps every
             * item. For example, " 2 " on the preview list keeps Test2, Test12 and Test20 through
             * Test25.
             */
            val autocomplete: List<String> get() = actualItems.filter { it.contains(typed.trim(), ignoreCase = true) }
            /**
             * Is true only when some character is neither '0' nor whitespace. For example, "" and
             * "00 " give false, while "10" gives true.
             */
            val canContinue: Boolean get() = typed.any { it != '0' && !it.isWhitespace() }

            companion object {
                val previewState = Loaded("testHint", (1..25).map { "Test$it" }, true)
            }
        }
    }

    init {
        service.entrancesState.onEach { locations ->
            hintState.value = UiState.Loaded(customSelectionHint = buildHint(), locations, false)
        }.launchIn(viewModelScope)
    }

    fun onTextChanged(text: String) {
        // Typing before the first list arrives, while the state is still Idle, is ignored.
        val state = hintState.value as? UiState.Loaded ?: return
        hintState.value = UiState.Loaded(state.customSelectionHint, state.actualItems, state.useCustomHint).also { it.typed = text }
    }

    private fun buildHint(): String {
        val loc = location
        // A null location, or any kind other than Location, gets the entrance hint.
        return if (loc?.kind == GeoPoint.Kind.Location)
            ResourcesContainer.feature("entrances").localize("pointStreetAndHouseHint")
        else
            ResourcesContainer.feature("entrances").localize("pointEntranceHint")
    }
}
