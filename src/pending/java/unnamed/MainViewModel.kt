/*
 * Coordinates a map screen's reactions to user events, an order creation and settings flows
 * through the services held by MainViewModel. Each public entry point launches a coroutine on
 * coroutineScope and hands the view model to a private suspend worker, sometimes after switching
 * to Dispatchers.Default. The workers read shared observable state (state, points, firstAddress,
 * orderInProgress) and report outcomes by sending items to alertChannel. Two small Flow adapters
 * turn settings emissions into strings and emissions of a Boolean flow into order refreshes.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.settings.Settings

class MainViewModel
{
    private suspend fun onFirstAddressChangeAction(viewModel: MainViewModel, lng: LatLng): AddressInfo
    {
        // Falls back to AddressInfo.EMPTY when the service result carries no data, so callers
        // never receive null.
        val address = viewModel.addressService.getAddress(lng, Options.create(0)).data
        return address ?: AddressInfo.EMPTY
    }

    private suspend fun processActionInternal(viewModel: MainViewModel, event: MapEvent)
    {
        // The event must be a PickNewLocation, or the cast throws.
        val action = event as PickNewLocation
        val state = viewModel.state.value
        // While searching, a new location only triggers a price recalculation and nothing else
        // runs.
        if (state is Searching)
        {
            viewModel.priceCalculationService(action.location)
            return
        }
        else
        {
            val currentAddress = viewModel.newOrderService.firstAddress.value
            // Picking the address already selected as first is ignored.
            if (currentAddress == action.location)
            {
                return
            }
            else
            {
                val currentState = viewModel.state.value

                if (currentState is Ready)
                {
                    return
                }
                else
                {
                    val points = viewModel.points.value
                    // With two or more route points the first address is left alone, so an
                    // existing route is not overwritten.
                    if (points.size >= 2)
                    {
                        return
                    }
                    Logger2.info(event.toString())
                    // The address is stored before ShowSupport is sent and before the route reset,
                    // so both see the new first address.
                    viewModel.newOrderService.firstAddress.selectAddress(action.location)
                    viewModel.alertChannel.send(ShowSupport)
                    // Any type other than 2 resets the route; type 2 keeps it.
                    if (action.type != 2)
                    {
                        viewModel.resetRoute()
                    }
                    viewModel.firmsService.selectLocation(action.location)
                    // deepLinkService runs only when firmsService reports that the flow cannot be
                    // cancelled.
                    if (!viewModel.firmsService.canCancelFlow.value)
                    {
                        viewModel.deepLinkService()
                    }
                }
            }
        }
    }

    fun processAction(event: MapEvent)
    {
        coroutineScope.launch()
        {
            return@launch withContext(Dispatchers.Default)
            {
                processActionInternal(this@MainViewModel, event)
            }
        }
    }

    private suspend fun onServiceChangeClickInternal(viewModel: MainViewModel, event: MapEvent)
    {
        val click = event as SetSize
        val result = viewModel.firmsService.updateService(click.width, click.height)
        // Only an explicit true counts as success; false or null both send the localized failure
        // message.
        if (result.data == true)
        {
            return
        }
        viewModel.alertChannel.send(viewModel.createMessage(-1, Localization2.get("main", "serviceChangeFailed")))
    }

    private suspend fun onServiceErrorClickInternal(viewModel: MainViewModel, event: MapEvent)
    {
        viewModel.firmsService.updateRegions((event as ClickOnBack).selectedFirm)
    }

    fun onServiceErrorClick(event: MapEvent)
    {
        coroutineScope.launch()
        {
            onServiceErrorClickInternal(this@MainViewModel, event)
        }
    }

    fun onServiceChangeClick(event: MapEvent)
    {
        coroutineScope.launch()
        {
            onServiceChangeClickInternal(this@MainViewModel, event)
        }
    }

    private suspend fun createOrderInternal(viewModel: MainViewModel): Result<Boolean?>
    {
        return viewModel.newOrderService.createOrder()
    }

    private suspend fun processCreateResultInternal(viewModel: MainViewModel)
    {
        // The order is refreshed both before and after creation, so observers see the state on
        // each side of the call.
        viewModel.refreshOrder()
        // The creation call runs on Dispatchers.Default; the alerts after it are sent from the
        // launching context.
        val createResult = withContext(Dispatchers.Default)
        {
            createOrderInternal(viewModel)
        }
        Logger2.info("Create order result: $createResult")
        val error = createResult.error
        // The error and data checks are independent, so a result with both set sends an alert and
        // also clears orderInProgress.
        if (error != null)
        {
            when (error)
            {
                is Blocked ->
                    viewModel.alertChannel.send(ShowCancelDialog)
                is NoDrivers ->
                    viewModel.alertChannel.send(ShowRating)
                is Unavailable ->
                    viewModel.alertChannel.send(ShowPromoDialog)
                is Conflict ->
                    viewModel.alertChannel.send(viewModel.createMessage(8, error.description()))
                else ->
                    viewModel.alertChannel.send(viewModel.createMessage(-1, error.description()))
            }
        }
        if (createResult.data != null)
        {
            // A non-null result clears the progress flag even when that result is false.
            viewModel.orderInProgress.value = false
        }
        viewModel.refreshOrder()
    }

    fun processCreateResult()
    {
        coroutineScope.launch()
        {
            processCreateResultInternal(this@MainViewModel)
        }
    }

    private suspend fun processSystemErrorInternal(event: MapEvent)
    {
        try
        {
            val result = DoneHandler
            (event as ClickOnDone).also { result.handle() }
        }
        catch (e: Exception)
        {
            Logger2.error(e.toString())
        }
    }

    fun processSystemError(event: MapEvent)
    {
        coroutineScope.launch()
        {
            return@launch withContext(Dispatchers.Default)
            {
                processSystemErrorInternal(event)
            }
        }
    }

    // Maps every Currency emission to its symbol; each collect call collects the source again.
    class SettingsAddressFlow(private val source: Flow<Settings.Currency>) : Flow<String>
    {
        override suspend fun collect(collector: FlowCollector<String>)
        {
            source.collect(SettingsAddressCollector(collector))
        }

        class SettingsAddressCollector(private val collector: FlowCollector<String>) :
            FlowCollector<Settings.Currency>
        {
            override suspend fun emit(value: Settings.Currency)
            {
                collector.emit(value.symbol)
            }
        }
    }

    // Ignores the emitted value and refreshes the order on every emission, whether true or false.
    class BooleanTriggerCollector(private val viewModel: MainViewModel) : FlowCollector<Boolean>
    {
        override suspend fun emit(value: Boolean)
        {
            viewModel.refreshOrder()
        }
    }
}
