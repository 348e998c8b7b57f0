package unnamed

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.chat.domain.TelsaNixClientChatDialogsManager
import com.calrarex.telsanix.client.onerowsearch.OneRowSearchScreenHostFragment
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.settings.Settings
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.taxi.isq.R

class OrderViewPagerItem : BaseLayoutFragment(R.layout.fragment_order_view_item), SlideOffsetListener {

    /**
     * The view model is scoped to the parent fragment, so every pager page shares the same
     * instance and the same created-orders state.
     */
    private val viewModel: OrderViewModel by lazy {
        ViewModelProvider(requireParentFragment())[OrderViewModel::class.java]
    }

    private val orderView: OrderViewImpl by lazy {
        // This is only valid once the view exists. Touching it before onCreateView or after
        // onDestroyView throws, because the lazy value keeps the first view it finds.
        view?.findViewById(R.id.order_view_impl) ?: throw RuntimeException()
    }

    /**
     * This is looked up again on every read, so the result follows whatever list the orders flow
     * holds at that moment. It is null when "psn" is past the end of that list.
     */
    private val currentOrderFlow: StateFlow<Order>?
        get(): StateFlow<Order>? {
            val orders = viewModel.getCreatedOrders()
                .orders
                .value

            // The position comes from the "psn" fragment argument. Without arguments this throws,
            // so the fragment must always be created with a bundle.
            val position = (arguments ?: throw RuntimeException()).getInt("psn")

            val orderItem = orders.getOrNull(position)

            return orderItem?.flow
        }

    private val currentOrder: Order?
        get() = currentOrderFlow?.value
    private lateinit var settingsService: SettingsService


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsService = telsanixComponent.settings()
        orderView.settingsService = settingsService
        orderView.freeAwaitTimeSeconds = settingsService.freeAwaitTime().value.toInt()
        orderView.setIncreasedCostTipShowListener {

        }

        // Turn location sharing on once the location permission has been granted
        val permissionResults = (requireActivity() as PermissionHost).getPermissionRequest().alertChannel
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // Any granted result for fine location turns sharing on, even when the grant came
                // from a request this page did not start.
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

        orderView.setOnShowLocationChanged { shouldShow ->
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

                    // After a plain denial the permission is asked for again. Sharing is still
                    // switched off at once, and it is turned back on only by the permission result
                    // collector above.
                    PermissionStatus.Denied -> {
                        getPermissionRequest().permission = Manifest.permission.ACCESS_FINE_LOCATION
                        permissionLauncher.launch(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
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

        orderView.setChangePointClickListener { pointAddress ->
            val inputMode = InputMode.Usual(
                hint = ResourcesContainer.getString("main", "to"),
                currentAddressType = SearchFieldState.SegmentPosition.Last,
            )

            OneRowSearchScreenHostFragment.OneRowSearchLauncher.launch(
                this,
                R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
                true,
                false,
                inputMode,
                ChangePointResultListener(this, pointAddress)
            )
        }

        orderView.setCreateNewOrderClickListener(CreateNewOrderClickListener(this))

        orderView.setOrderDetailsClickListener(OrderDetailsClickListener(this))


        orderView.setCancelOrderClickListener(CancelOrderClickListener(this))

        orderView.setChangeBonusClickListener(ChangeBonusClickListener(this))

        orderView.setSetTaximeterClickListener(SetTaximeterClickListener(this))

        orderView.setCallToDriverClickListener(CallToDriverClickListener(this))

        orderView.setChatWithDriverClickListener(ChatWithDriverClickListener(this))

        orderView.setDriverInfoClickListener(DriverInfoClickListener(this))

        orderView.setChangePriceClickListener(OpenAdditionalPriceAction(this))

        orderView.setSearchNewDriverClickListener(SearchNewDriverClickListener(this))

        orderView.setAlreadyGoClickListener(AlreadyGoClickListener(this))

        // The order flow is captured once, at view creation. If the page has no order at that
        // moment, nothing is collected for it afterwards.
        currentOrderFlow?.also { flow ->
            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect { order ->
                        orderView.setSearchNewDriverEnabled(order.searchNewDriverIsAvailable)
                        orderView.setOrder(order)
                        // The "already go" state is set here on every order emission as well as in
                        // the alreadyGo collector below. That way the button is correct whichever
                        // flow emits first.
                        orderView.setAlreadyGoEnabled(
                            (viewModel.getCreatedOrders().chatDialogs as TelsaNixClientChatDialogsManager)
                                .alreadyGo.value[order.id] != true
                        )
                        orderView.currencySymbol =
                            (settingsService.currency().value as Settings.Currency).symbol
                    }
                }
            }
        }

        val ordersFlow = viewModel.getCreatedOrders().orders
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // New orders can be created only while the current count is strictly below the
                // configured maximum. For example, with a maximum of 3, creation is allowed at 2
                // orders and blocked at 3.
                ordersFlow.collect { orders ->
                    orderView.setNewOrderCreationAvailable(
                        orders.size < settingsService.maxActiveOrdersCount().value.toInt()
                    )
                }
            }
        }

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
                alreadyGoFlow.collect { alreadyGo ->
                    val alreadyWent = if (currentOrder?.id != null) {
                        alreadyGo[currentOrder?.id] == true
                    } else {
                        false
                    }
                    orderView.setAlreadyGoEnabled(!alreadyWent)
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
                    orderView.setBonusChangeAvailable(it)
                }
            }
        }

        val notReadCountsFlow = NotReadMessagesCountFlow(viewModel.getCreatedOrders().chatDialogs.dialogs())
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                notReadCountsFlow.collect { counts ->
                    val orderId = currentOrder?.id ?: 0
                    orderView.setNotReadMessagesCount(counts[orderId] ?: 0)
                }
            }
        }

        val activeStateFlow = viewModel.getCreatedOrders().isActive
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activeStateFlow.collect {
                    orderView.applyActiveState(it)
                }
            }
        }

        val pointsEditingFlow = viewModel.getCreatedOrders().ordersRepository.pointsEditingEnabled()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pointsEditingFlow.collect {
                    orderView.setPointsEditingEnabled(it)
                }
            }
        }

        val textSizesFlow = TextSizeSettings.sizes()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                textSizesFlow.collect { sizes ->
                    view.findViewById<OrderViewImpl>(R.id.order_view_impl).updateTextSizes(sizes)
                }
            }
        }

        // Layout changes of the order view also re-send the heights, not only changes of the page
        // selection.
        OrderViewPagerItemLayoutListener(view.findViewById<OrderViewImpl>(R.id.order_view_impl), viewLifecycleOwner) {
            dispatchHeightUpdate()
        }
    }

    override fun onSlide(offset: Float) {
        if (offset in 0f..1f) {
            // Worked example: offset 0 gives 0.945, offset 0.45 gives 0.99, and any offset of 0.45
            // or more stays capped at 0.99. Offsets outside 0..1 leave the current scale
            // untouched.
            val scaleResult = minOf(offset / 10 + 0.945f, 0.99f)
            view?.scaleX = scaleResult
            // The Y scale follows X only while it is below 0.985. From there up it jumps straight
            // to 1.0, so near the top of the slide only the width is still shrunk.
            view?.scaleY = if (scaleResult < 0.985f) scaleResult else 1.0f
        }
    }

    private fun dispatchHeightUpdate() {
        val selectedPage = viewModel.getCreatedOrders().currentOrders.selectedIndex.value
        val currentPage = (arguments ?: throw RuntimeException()).getInt("psn")

        // Only the page whose "psn" argument matches the selected index reports heights. Otherwise
        // every pager page would overwrite the bottom sheet height with its own. A null selection
        // means no page reports.
        if (selectedPage != null && selectedPage == currentPage) {
            val heights = orderView.getHeights()
            // The peek height is passed twice, in the first and third positions, and the full
            // height in between.
            viewModel.onEvent(OrderViewModel.MapEvent.CreatedOrdersBottomSheetHeight(
                heights.peekHeight, heights.fullHeight, heights.peekHeight
            ))
        }
    }
}
