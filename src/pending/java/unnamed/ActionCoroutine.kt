/*
 * Maps each MapEvent to view model state changes and newOrderService calls. Some branches run
 * inline, while others launch in viewModelScope, so handleAction can return before their work
 * ends. ClickOnTaxiPin and ClickOnOrderButton dispatch a second event through onEvent.
 */
package unnamed

import kotlinx.coroutines.launch
import unnamed.MainViewModel.MapEvent

internal suspend fun MainViewModel.handleAction(action: MapEvent) {
    when (action) {
        is MapEvent.ClickOnMyLocation -> {
            // Resets the map flag to -1 and clears the selected address before refreshing.
            mapFlag = -1
            selectedAddressState.value = null
            refresh()
        }
        is MapEvent.ClickOnMapFinish -> {
            // Cancelling the previous addressJob first means a rapid repeat of this event keeps
            // only the newest orderResultHandler run.
            addressJob?.cancel()
            addressJob = viewModelScope.launch {
                orderResultHandler()
            }
        }
        is MapEvent.ClickOnAddress -> {
            newOrderService.addressFlow().send(listOf())
            clearAddressSelection()
        }
        is MapEvent.PickNewLocationFromAddress -> {
            mapFlag = action.index
            // The flag state is true only when the picked index is 0.
            flagState.value = action.index == 0
            refresh()
        }
        is MapEvent.ShowAddress -> {
            Logger2.log("Setting address ${action.point.description} at index ${action.index}")
            newOrderService.setAddress(action.point, action.index)
        }
        is MapEvent.SelectCarClass -> {
            Logger2.debug("Select car class ${action.carClass}")
            newOrderService.selectCarClass(action.carClass)
            newOrderService.carClassFlow().send(action.enabled)
        }
        is MapEvent.ClickOnDriver -> {
            onClickOnDriver()
        }
        is MapEvent.CreatedOrdersBottomSheetHeight -> {
            Logger2.debug("$action")
            // Sends the current source and target from mapState together with the event;
            // ClickOnRetry sends other and target with 0 instead.
            coroutineLauncher.send(
                mapState.value.source,
                mapState.value.target,
                action,
            )
        }
        is MapEvent.SetSize -> {
            viewModelScope.launch {
                serviceChange(action)
            }
        }
        is MapEvent.ClickOnDone -> {
            viewModelScope.launch {
                errorHandler(action)
            }
        }
        is MapEvent.ClickOnRetry -> {
            coroutineLauncher.send(
                mapState.value.other,
                mapState.value.target,
                0,
            )
        }
        is MapEvent.ClickOnBack -> {
            viewModelScope.launch {
                serviceError(action)
            }
        }
        is MapEvent.SetFlag -> {
            newOrderService.setFlag(action.flag)
        }
        is MapEvent.SelectEntrance -> {
            newOrderService.setEntrance(action.entrance)
        }
        is MapEvent.ClickOnSearch -> {
            // Marks the map as moved, stops any running search and hides the taxi pin.
            mapMoved = true
            searchJob?.cancel()
            taxiPinState.value = false
        }
        is MapEvent.ClickOnTaxiPin -> {
            newOrderService.selectTaxiPin()
            // After the pin is selected, finish handling follows through a ClickOnMapFinish
            // dispatch.
            onEvent(MapEvent.ClickOnMapFinish)
        }
        is MapEvent.ClickOnOrderButton -> {
            isLoadingState.value = false
            onEvent(MapEvent.ClickOnMyLocation)
        }
        is MapEvent.ClickOnCancel -> {
            // Loading turns on before the refresh and the cancel request.
            isLoadingState.value = true
            refresh()
            newOrderService.cancelOrder()
        }
        is MapEvent.ShowRoute -> {
            newOrderService.routeFlow().send(null)
        }
        is MapEvent.Unsupported -> throw NullPointerException()
        else -> Unit
    }
}
