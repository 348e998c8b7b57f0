/*
 * Shows one created order, picked by the "psn" position argument, inside an OrderViewImpl and
 * keeps that view in step with the shared OrderViewModel taken from the parent fragment.
 * onViewCreated first stores the settings service, then attaches click handlers to the order view,
 * then starts collectors that each push one piece of state (the order, order limit, progress,
 * bonus, unread counts, driver info, editing) into the view while the view lifecycle is at least
 * STARTED. Whenever the selected page index or the view's layout changes, the page that matches
 * the selected index reports its sheet heights back to the view model. onSlide scales the page
 * with the slide offset.
 */
package unnamed

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.telsanix.client.onerowsearch.OneRowSearchScreenHostFragment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import telsanix.client.domain.current_orders.Order
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.taxi.isq.R
import unnamed.OneRowSearchViewModel.InputMode
import unnamed.OneRowSearchViewModel.InputState as SearchFieldState

class OrderViewPagerItem : BaseLayoutFragment(R.layout.fragment_order_view_item), SlideOffsetListener {

    /**
     * Scoped to the parent fragment, so every page gets the same OrderViewModel instance; the
     * first read needs this fragment to already have a parent fragment.
     */
    private val viewModel: OrderViewModel by lazy {
        ViewModelProvider(requireParentFragment())[OrderViewModel::class.java]
    }

    private val orderView: OrderViewImpl
        // This is only valid while the view exists. Touching it before onCreateView or after
        // onDestroyView throws, because it is looked up in the current view on every read.
        get() = view?.findViewById(R.id.order_view_impl) ?: throw RuntimeException()

    /**
     * Reads the order list as it is at the moment of the call; a position past the end of the list
     * gives null rather than throwing, while missing arguments throw.
     */
    private val currentOrderFlow: StateFlow<Order>?
        get(): StateFlow<Order>? {
            val orders = viewModel.getCreatedOrders()
                .orders
                .value

            val position = (arguments ?: throw RuntimeException()).getInt("psn")

            val orderItem = orders.getOrNull(position)

            return orderItem?.flow
        }

    /**
     * Null when no order exists at this page's position; otherwise the latest value of that
     * order's flow.
     */
    val currentOrder: Order?
        get() = currentOrderFlow?.value
    /**
     * Assigned in onViewCreated, so anything reading it, including the collectors below, must run
     * after that point.
     */
    private lateinit var settingsService: SettingsService

    fun viewModel(): OrderViewModel = viewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the collectors below, which all read settingsService.
        settingsService = ServiceLocator.services.settingsService()
        orderView.settingsService = settingsService
        orderView.freeAwaitTimeSeconds = settingsService.freeAwaitTime().value.toInt()
        orderView.increasedCostTipShowListener = {

        }

        // Turn location sharing on once the location permission has been granted
        val permissionResults = (requireActivity() as PermissionHost).getPermissionRequest().alertChannel
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // Acts on every permission result the host emits: once fine location is granted,
                // location sharing for created orders is turned on even if the user toggled it
                // while denied.
                permissionResults.collect { statuses ->

                    if (statuses[Manifest.permission.ACCESS_FINE_LOCATION] == PermissionStatus.Granted) {
                        viewModel.getCreatedOrders()
                            .handleAction(
                                CreatedOrdersMainDelegate.Action.ShowLocationToDriver(
                                    true
                                )
                            )
                    }
                }
            }
        }

        // The view's toggle is only forwarded as-is when permission is already granted; in every
        // other handled status the sharing is reported as off.
        orderView.onShowLocationChanged = { shouldShow ->
            with(requireActivity() as PermissionHost) {
                when (getPermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionStatus.Granted -> {
                        viewModel.getCreatedOrders()
                            .handleAction(
                                CreatedOrdersMainDelegate.Action.ShowLocationToDriver(
                                    shouldShow
                                )
                            )
                    }

                    PermissionStatus.Denied -> {
                        // Recorded before launching so the host knows which permission the coming
                        // result belongs to.
                        getPermissionRequest().lastRequestedPermission = Manifest.permission.ACCESS_FINE_LOCATION
                        permissionLauncher.launch(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        // Sharing stays off until the user answers; a later grant is picked up by
                        // the permission collector above, which switches it on.
                        viewModel.getCreatedOrders()
                            .handleAction(
                                CreatedOrdersMainDelegate.Action.ShowLocationToDriver(
                                    false
                                )
                            )
                    }

                    PermissionStatus.PermanentlyDenied -> {
                        viewModel.getCreatedOrders()
                            .handleAction(
                                CreatedOrdersMainDelegate.Action.ShowLocationToDriver(
                                    false
                                )
                            )
                    }

                    else -> Unit
                }
            }
        }

        // Opens the one-row search with a "to" hint for the last segment; the chosen place comes
        // back through ChangePointResultListener, which also gets the tapped point address.
        orderView.changePointClickListener = { pointAddress ->
            val inputMode = InputMode.Usual(
                firstHint = ResourcesContainer.getString("main", "to"),
                firstPointType = SearchFieldState.SegmentPosition.Last,
            )

            OneRowSearchScreenHostFragment.OneRowSearchLauncher.launch(
                requireParentFragment(),
                R.id.action_authorizedRootFragment_to_oneRowSearchScreenHostFragment,
                true,
                false,
                inputMode,
                ChangePointResultListener(this, pointAddress)
            )
        }

        orderView.createNewOrderClickListener = CreateNewOrderClickListener(this)

        orderView.orderDetailsClickListener = OpenOrderDetailsAction(this)


        orderView.cancelOrderClickListener = CancelOrderClickListener(this)

        orderView.changeBonusClickListener = ChangeBonusClickListener(this)

        orderView.setTaximeterClickListener = SetTaximeterClickListener(this)

        orderView.callToDriverClickListener = CallToDriverClickListener(this)

        orderView.chatWithDriverClickListener = ChatWithDriverClickListener(this)

        orderView.driverInfoClickListener = DriverInfoClickListener(this)

        orderView.changePriceClickListener = OpenAdditionalPriceAction(this)

        orderView.searchNewDriverClickListener = SearchNewDriverClickListener(this)

        orderView.alreadyGoClickListener = AlreadyGoClickListener(this)

        // The flow is looked up once here, so if no order sits at this position when the view is
        // created, nothing is bound to the view for this page.
        currentOrderFlow?.also { flow ->
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { order ->
                        orderView.searchNewDriverEnabled = order.newDriverSearchingEnabled
                        orderView.order = order
                        // Enabled unless the map holds true for this order id; a missing id counts
                        // as not gone, so the button stays enabled.
                        orderView.alreadyGoEnabled =
                            (viewModel.getCreatedOrders().chatDialogs as TelsaNixClientChatDialogsManager)
                                .alreadyGo.value[order.id] != true
                        orderView.currencySymbol =
                            settingsService.currency.value.symbol
                    }
                }
            }
        }

        // Example for the check below: with 2 orders and ordersAvailable = 3, creating a new order
        // is allowed; at 3 orders it is not.
        val ordersFlow = viewModel.getCreatedOrders().orders
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ordersFlow.collect { orders ->
                    orderView.newOrderCreationAvailable =
                        orders.size < settingsService.ordersAvailable.value
                }
            }
        }

        // Each change of the selected page makes every page re-check whether it is the selected
        // one; only that page sends its heights.
        val orderViewImplFlow = viewModel.getCreatedOrders().currentOrders.selectedIndex

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                orderViewImplFlow.collect {
                    dispatchHeightUpdate()
                }
            }
        }

        val alreadyGoFlow =
            (viewModel.getCreatedOrders().chatDialogs as TelsaNixClientChatDialogsManager).alreadyGo
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs alongside the order collector above, so alreadyGoEnabled is refreshed both
                // when the order changes and when the already-go map changes.
                alreadyGoFlow.collect { alreadyGo ->
                    val alreadyWent = if (currentOrder?.id != null) {
                        alreadyGo[currentOrder?.id] == true
                    } else {
                        false
                    }
                    orderView.alreadyGoEnabled = !alreadyWent
                }
            }
        }

        val progressFlow = viewModel.getCreatedOrders().progress
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                progressFlow.collect {
                    orderView.setProgress(it)
                }
            }
        }

        val bonusChangeAvailableFlow = viewModel.getCreatedOrders().bonusChangeAvailable
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bonusChangeAvailableFlow.collect {
                    orderView.bonusChangeAvailable = it
                }
            }
        }

        val notReadCountsFlow = NotReadMessagesCountFlow(viewModel.getCreatedOrders().chatDialogs.dialogs)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                notReadCountsFlow.collect { counts ->
                    val orderId = currentOrder?.id ?: 0
                    orderView.notReadMessagesCount = counts[orderId] ?: 0
                }
            }
        }

        val activeStateFlow = viewModel.getCreatedOrders().isActive
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activeStateFlow.collect {
                    orderView.setDriverInfoEnabled(it)
                }
            }
        }

        val pointsEditingFlow = settingsService.orderEditingEnabled()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pointsEditingFlow.collect {
                    orderView.pointsEditingEnabled = it
                }
            }
        }

        // Given the order view and the view lifecycle owner; its callback re-sends the heights so
        // the sheet follows this page's layout.
        OrderViewPagerItemLayoutListener(view.findViewById<OrderViewImpl>(R.id.order_view_impl), viewLifecycleOwner) {
            dispatchHeightUpdate()
        }
    }

    /**
     * Offsets outside 0..1 leave the scale unchanged. Example: offset 0 gives 0.945 on both axes;
     * offset 0.4 gives scaleX 0.985 and, since that is not below 0.985, scaleY 1.0; offset 0.45
     * and above caps scaleX at 0.99.
     */
    override fun onSlide(offset: Float) {
        if (offset in 0f..1f) {
            val scaleResult = minOf(offset / 10 + 0.945f, 0.99f)
            view?.scaleX = scaleResult
            view?.scaleY = if (scaleResult < 0.985f) scaleResult else 1.0f
        }
    }

    /**
     * Reports peek, full and peek heights of the order view to the view model, but only for the
     * page whose position equals the selected index; a null selection sends nothing.
     */
    private fun dispatchHeightUpdate() {
        val selectedPage = viewModel.getCreatedOrders().currentOrders.selectedIndex.value
        val currentPage = (arguments ?: throw RuntimeException()).getInt("psn")

        if (selectedPage != null && selectedPage == currentPage) {
            val heights = orderView.heights
            viewModel.handleEvent(MainViewModel.MapEvent.CreatedOrdersBottomSheetHeight(
                heights.peekHeight, heights.fullHeight, heights.peekHeight
            ))
        }
    }
}
