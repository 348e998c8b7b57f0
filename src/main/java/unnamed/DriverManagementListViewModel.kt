/*
 * Presents one driver list for a list-editing screen: the favorites list or the blacklist, chosen
 * by the constructor type. On creation it tells the service that the editor screen opened. It then
 * combines the chosen list flow with the service's loading flow, and each combined value updates
 * both the loading state and the list state. The list state always has a localized title for the
 * list type. It switches to an empty-list variant carrying a message whenever there are no
 * drivers.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.DriverListsService.DriverListType
import unnamed.DriverListsService.ScreenEvent
import telsanix.client.domain.current_orders.Car
import telsanix.client.domain.drivers.Driver

class DriverManagementListViewModel(
    val service: DriversService,
    private val type: DriverListType
) : ViewModelBase() {
    sealed class Effect {
        data class ErrorEffect(val message: String): Effect()
    }

    /**
     * With default settings this flow has no replay and no buffer. So emit suspends until every
     * current collector takes the effect, and an effect emitted with no collector is lost.
     */
    val channel = MutableSharedFlow<Effect>()
    val events = channel.asSharedFlow()

    sealed class ListState {
        abstract val title: String
        data class Drivers(
            override val title: String,
            val drivers: List<Driver>
        ): ListState() {
            companion object {
                /**
                 * Fixed one-driver sample with no location, target, photo, arrival data or offered
                 * price.
                 */
                val preview = Drivers("Preview",
                    listOf(
                        Driver(
                            id = 10,
                            name = "Vasya",
                            phone = "+79009090909",
                            location = LatLng.NONE,
                            target = null,
                            photoUrl = null,
                            rotationDegree = 0,
                            timeOfArriving = null,
                            minutesToWaitForArrive = null,
                            car = Car("Tesla", "Model X", "black"),
                            offeredPrice = null
                        )
                    )
                )
            }
        }

        data class EmptyList(
            override val title: String,
            val message: String,
        ): ListState()
    }

    sealed class LoadingState {
        object Loading : LoadingState()
        object Idle : LoadingState()
    }

    /**
     * Starts as the empty-list state with this screen's title, so the screen has content before
     * the combined flow first emits.
     */
    val uiState = MutableStateFlow(toListState(emptyList()))
    val loadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)

    init {
        // Sent once per view-model creation, before the list flows are subscribed.
        service.openScreen(ScreenEvent.DriverListsEditorOpen)

        // The list of this screen's type, with the service's loading flag.
        val listFlow = if (type == DriverListType.Favorite) {
            service.favorite
        } else service.black

        // The first pair element is mapped to drivers and the second to the loading flag. Nothing
        // is emitted until both flows have produced a value.
        listFlow.combine(service.loadingFlow) { drivers, loading -> Pair(drivers, loading) }
            .onEach {
                loadingState.value = if (it.second) LoadingState.Loading else LoadingState.Idle
                uiState.value = toListState(it.first)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Every title and message text is looked up by string key in this texts object.
     */
    private fun localization() = DriverManagementTexts

    /**
     * Example: a Favorite screen with no drivers gets EmptyList titled from "favoriteListItem"
     * with the "listIsClear" message. Any other type with three drivers gets Drivers titled from
     * "blackListItem" holding those three.
     */
    private fun toListState(list: List<Driver>): ListState {
        val tag = if (type == DriverListType.Favorite) {
            localization().getString("favoriteListItem")
        } else {
            localization().getString("blackListItem")
        }

        return if (list.isEmpty()) {
            ListState.EmptyList(
                title = tag,
                message = localization().getString("listIsClear")
            )
        } else {
            ListState.Drivers(
                title = tag,
                drivers = list
            )
        }
    }
}
