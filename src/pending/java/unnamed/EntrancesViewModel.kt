package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * Exposes one hint state that starts as Idle and becomes Loaded on every emission from the
 * service's location flow.
 */
class EntrancesViewModel(
        private val service: EntrancesService,
        private val location: GeoPoint?,
) : ViewModel() {
    val hintState = MutableStateFlow<UiState>(UiState.Idle)

    sealed class UiState {
        object Idle : UiState()
        class Loaded(val customSelectionHint: String, val actualItems: List<String>, val useCustomHint: Boolean) : UiState() {
            companion object {
                val previewState = Loaded("testHint", (1..25).map { "Test$it" }, true)
            }
        }
    }

    init {
        service.getLocations().onEach { locations ->
            hintState.value = UiState.Loaded(customSelectionHint = buildHint(), locations, false)
        }.launchIn(viewModelScope)
    }

    private fun buildHint(): String {
        val loc = location
        // A null location falls through to the entrance hint, the same as any kind other than
        // Location.
        return if (loc?.kind == GeoPoint.Kind.Location)
            ResourcesContainer.feature("entrances").localize("pointStreetAndHouseHint")
        else
            ResourcesContainer.feature("entrances").localize("pointEntranceHint")
    }
}
