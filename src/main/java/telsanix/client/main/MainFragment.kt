package telsanix.client.main

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import unnamed.CreatedOrdersMainDelegate
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.payments.PaymentsHostFragment
import com.calrarex.main.MultiplePointsMapClickResultListener
import com.calrarex.main.TypeAddressFirstPointResultListener
import com.calrarex.main.TypeAddressSecondPointResultListener
import com.calrarex.price.additional.AdditionalPriceChangeHostFragment
import com.calrarex.price.additional.AdditionalPriceChangeViewModel
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import com.romainpiel.shimmer.Shimmer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.entrance
import telsanix.client.domain.routes.Route
import telsanix.client.domain.settings.Settings
import telsanix.client.main.view.map_type_selector.MapTypeSelectorViewImpl
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.client.order.wishes.OrderWishesRootFragment
import telsanix.taxi.isq.R
import unnamed.AddNewAddressListener
import unnamed.AppModuleInfo
import unnamed.CarClassSelectedHandler
import unnamed.CarClassesView
import unnamed.CommonBasicGeoPoint
import unnamed.EntrancesNavigationAction
import unnamed.LocalStrings
import unnamed.OrderWishesClickResultListener
import unnamed.safeNavigate
import androidx.core.os.bundleOf
import unnamed.Localization
import unnamed.LocationProvider
import unnamed.MainMenuEventHandler
import unnamed.newsLinks
import unnamed.openNewsLink
import unnamed.MainViewModel
import unnamed.MainViewModel.MapState
import unnamed.MapPoint
import unnamed.Marker
import unnamed.MarkerLayer
import unnamed.MapComponentHolder
import androidx.compose.runtime.MutableState
import unnamed.NavHostActivity
import unnamed.NavigationMenuView
import unnamed.OrderEventsCollectionCoroutine
import unnamed.PaymentMethodCollector
import unnamed.PermissionStatus
import unnamed.PolygonLayer
import unnamed.Polyline
import unnamed.SettingsService
import unnamed.TelsaNixClientChatDialogsManager
import unnamed.TopAlertValue
import unnamed.UniversalMapSetupJob
import unnamed.navigateTo
import unnamed.toParcelable

/**
 * The main (map) screen, the root of the signed-in graph: the map with the pin at its centre, the
 * first point's address, the top alert and the drawer menu.
 */
class MainFragment : Fragment(R.layout.layout_for_general), NavHostActivity.BackPressHandler,
    NavHostActivity.TouchEventHandler {

    lateinit var factory: ViewModelProvider.Factory
    lateinit var settingsService: SettingsService
    lateinit var appModuleInfo: AppModuleInfo

    /**
     * Any permission result refreshes the top alert.
     */
    val locationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        updateTopAlert()
    }

    val viewModel: MainViewModel by viewModels { factory }

    val mapFragment: UniversalMapsFragment
        get() = childFragmentManager.findFragmentByTag("MainUniversalMapsWrapper") as UniversalMapsFragment

    /**
     * The view's binding. The delegate drops it only a main-looper turn after the view goes, so a
     * view made again within that turn (the wishes' root screen passes straight on to the menu)
     * would be bound to the gone view's views; onDestroyView drops it at once.
     */
    private val rootBindingProperty = viewBinding(MainFragmentBindingFactory())
    val rootBinding by rootBindingProperty

    val mainBinding get() = rootBinding.general

    val baseBottomSheetBinding get() = mainBinding.baseBottomSheet

    /** Whether the user is moving the map; the map layer sets it between a move's start and end. */
    val isMoving: MutableState<Boolean> = mutableStateOf(false)

    val pointsView get() = baseBottomSheetBinding.cardViewWithAddress

    val carClassesView: CarClassesView
        get() = baseBottomSheetBinding.carClasses

    val createOrderShimmer = Shimmer()

    /** The created orders' sheet's pages: an order card each (a new adapter for each view). */
    lateinit var orderPagesAdapter: OrderPagesAdapter

    val mapTypeSelector: MapTypeSelectorViewImpl
        get() = mainBinding.mapTypeCardViewLayout

    val points: List<GeoPoint>
        get() = viewModel.addresses.value

    /** The route's points and its line on the map. */
    val routeMarkers = MarkerLayer("routePoints")
    val routeLine = PolygonLayer("route")

    val pointsCount: Int
        get() = points.size

    fun onPointsChanged(points: List<GeoPoint>) {
        pointsView.setPoints(points)
        mainBinding.firstPointView.setPoints(points)
        updateFirstPointView()
        updateAddressCard()
        updateBottomSheetVisibility()
        updateCreateOrderVisibility()
        updateCreateOrderButton()
        updateWhereTo()
        updateChupaChups()
        showRoute(viewModel.route.value)
        // The entrance belongs to an address; a bare location has none.
        pointsView.setEntranceEnabled(points.firstOrNull() is GeoPoint.GeoAddress)
        pointsView.setEntrance(points.firstOrNull()?.entrance)
    }

    fun isLoading(): Boolean {
        return viewModel.mainState.value == MapState.Loading
    }

    fun isActiveOrder(): Boolean {
        return viewModel.mainState.value is MapState.Locating
    }

    fun isPickingOnMap(): Boolean {
        return viewModel.mainState.value is MapState.Ready
    }

    fun isBlocked(): Boolean {
        // True only when an account is loaded and has a block reason.
        return viewModel.account.value?.blockedReason != null
    }

    /** The view model as the map's effects name it. */
    val mapViewModel: MainViewModel get() = viewModel

    /** Moves the map to latLng, over 150 ms when animated; a null target does nothing. */
    fun moveCameraTo(latLng: LatLng?, animated: Boolean) {
        if (latLng != null) {
            mapFragment.setCenter(CommonBasicGeoPoint(latLng.latitude, latLng.longitude), if (animated) 150 else 0)
        }
    }

    /** Moves the map to latLng over 150 ms; a null target does nothing. */
    fun moveCamera(latLng: LatLng?) {
        if (latLng != null) {
            mapFragment.setCenter(CommonBasicGeoPoint(latLng.latitude, latLng.longitude), 150)
        }
    }

    fun updateChupaChups() {
        val visible = !isActiveOrder() && !isLoading() && (pointsCount < 2 || isPickingOnMap())
        rootBinding.chupaChups.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    fun updateAddressCard() {
        // The card shows the route's points once there are two.
        val visible = !(isLoading() || isPickingOnMap() || isActiveOrder() || pointsCount < 2)
        baseBottomSheetBinding.cardViewWithAddress.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    fun updateFirstPointView() {
        val firstPointView = mainBinding.firstPointView
        // Shown only with fewer than two points, outside map picking, loading and active orders.
        firstPointView.visibility =
            if (!(pointsCount < 2 && !isPickingOnMap() && !isLoading() && !isActiveOrder())) View.GONE else View.VISIBLE
    }

    fun updateBottomSheetVisibility() {
        val visible = !(pointsCount < 2 || isPickingOnMap() || isLoading() || isActiveOrder())
        val sheetRoot = baseBottomSheetBinding.root
        sheetRoot.visibility = if (visible) View.VISIBLE else View.GONE
        val bottomBackground = mainBinding.bottomsheetBottomBackground
        bottomBackground.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    fun updateCreateOrderVisibility() {
        // Same condition as updateBottomSheetVisibility. INVISIBLE keeps the button's layout
        // space, unlike GONE.
        val visible = !(pointsCount < 2 || isPickingOnMap() || isLoading() || isActiveOrder())
        mainBinding.createOrder.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    fun updateCreateOrderButton() {
        val hasRoute = points.size > 1
        // Calculation only counts once there is a route, meaning at least two points.
        val calculating = viewModel.isCalculatingPrice.value && hasRoute
        // The shimmer starts only if it is not already running, so repeated updates do not restart
        // it.
        if (calculating && !createOrderShimmer.isAnimating) {
            val createOrder = mainBinding.createOrder
            createOrderShimmer.start(createOrder)
        } else if (!calculating) {
            createOrderShimmer.cancel()
        }
        // The disabled tint when blocked, otherwise the primary colour.
        val backgroundColor = if (isBlocked()) R.color.colorDisabled else R.color.colorPrimary
        mainBinding.createOrder.backgroundTintList = ContextCompat.getColorStateList(requireActivity(), backgroundColor)
        mainBinding.createOrder.setTextColor(
            ContextCompat.getColor(requireContext(), if (isBlocked()) R.color.colorLightBackground else R.color.colorText)
        )
        // Text precedence: price calculation, then blocked, then the default order label.
        val title = if (calculating) {
            LocalStrings.get("calculatingPrice")
        } else if (isBlocked()) {
            LocalStrings.get("youAreBlocked")
        } else {
            Localization.get("core-actions", "order")
        }
        mainBinding.createOrder.text = title
    }

    /** The created orders' sheet shows while there are orders; each page is one of them. */
    fun updateCreatedOrders() {
        rootBinding.createdOrdersView.root.visibility = if (isActiveOrder()) View.VISIBLE else View.INVISIBLE
    }

    fun selectOrderPage(position: Int) =
        viewModel.getCreatedOrders().handleAction(CreatedOrdersMainDelegate.Action.SelectPosition(position))

    /** Opens the details of the tariffs on carClass; a page turned there selects its tariff. */
    fun openTariffInfo(carClass: CarClass) {
        val navController = findNavController()
        val checkedPosition = carClass.classId
        val bundle = Bundle()
        bundle.putInt("ExpandedTariffBottomSheetViewPagerDialog|checked_position", checkedPosition)
        navController.navigateTo(R.id.action_authorizedRootFragment_to_expandedTariffBottomSheetViewPagerDialog, bundle)
    }

    /** Opens the price the client adds to order, which becomes the current order. */
    fun openAdditionalPrice(order: Order) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.currentOrdersController.currentOrdersService.setCurrentOrderId(order.id)
            AdditionalPriceChangeHostFragment.launch(
                this@MainFragment,
                R.id.action_authorizedRootFragment_to_additionalPriceChangeHostFragment,
                order.additionalPrice.toInt(),
                AdditionalPriceChangeViewModel.Mode.PassiveMode
            )
        }
    }

    fun locationPermissionStatus(): PermissionStatus =
        (requireActivity() as NavHostActivity).getPermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION)

    fun updateTopAlert() {
        val state: TopAlertValue
        // Alerts are ranked: blocked, then missing permission. Only the first matching state is
        // shown; the location search shows on the first point.
        if (isBlocked()) {
            state = TopAlertValue.TopAlertValueHolder {
                val navController = findNavController()
                val reason = viewModel.account.value?.blockedReason ?: ""
                val bundle = Bundle()
                bundle.putString("REASON", reason)
                navController.navigateTo(R.id.action_authorizedRootFragment_to_blockReasonFragment, bundle)
            }
        } else if (locationPermissionStatus() != PermissionStatus.Granted) {
            state = TopAlertValue.GpsAbsent(true) {
                locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        } else {
            state = TopAlertValue.Hidden
        }
        mainBinding.topAlert.state = state
    }

    /** Collects flow while the view is started; each value goes to action. */
    private fun <T> collect(flow: Flow<T>, action: (T) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collect { action(it) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = MapComponentHolder.component
        // factory and the services are assigned before anything else runs. viewModel is created
        // lazily from factory on first access, so reading it before this line would throw on the
        // uninitialised lateinit.
        factory = component.mapProvider.get()
        settingsService = component.host.settings
        appModuleInfo = component.appModuleInfo

        if (childFragmentManager.findFragmentByTag("MainUniversalMapsWrapper") == null) {
            childFragmentManager.commitNow {
                add(R.id.map_view_container, UniversalMapsFragment(), "MainUniversalMapsWrapper")
            }
        }
        setupMap(Settings.MapType.GoogleMapType)
        collect(viewModel.mapEvents().cameraEvents) { moveCamera(it) }
        val menuController = NavigationMenuView(rootBinding.menu, appModuleInfo, LocalStrings)
        collect(viewModel.menuItems) { menuController.showItems(it) }
        mapFragment.addLayer(routeLine)
        mapFragment.addLayer(routeMarkers)
        collect(viewModel.addresses) { onPointsChanged(it) }
        collect(viewModel.route) { showRoute(it) }
        collect(viewModel.isFirstAddressLoading) { mainBinding.firstPointView.setLocationSearchProgress(it) }
        collect(viewModel.mainState) {
            updateFirstPointView()
            updateAddressCard()
            updateBottomSheetVisibility()
            updateCreateOrderVisibility()
            updateCreatedOrders()
            updateWhereTo()
            updateChupaChups()
            updateTopAlert()
            // No firm serves the map's centre while the state is Loading.
            mainBinding.unsupportedZone.root.visibility = if (isLoading()) View.VISIBLE else View.GONE
        }
        collect(viewModel.account) { updateTopAlert() }
        collect(viewModel.unsupportedZoneTitle) { mainBinding.unsupportedZone.title.text = it }
        // A "show news" link opens its news item.
        collect(newsLinks(component.host.deepLinkService)) { openNewsLink(component.host.deepLinkService, it) }

        val drawer = rootBinding.navigationDrawer
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        menuController.setItemClickListener(MainMenuEventHandler(this))
        // The menu button opens the drawer and hides the notification badge.
        mainBinding.menuButton.setOnClickListener {
            drawer.openDrawer(GravityCompat.START)
            mainBinding.generalViewNotificationBadge.visibility = View.GONE
        }
        collect(viewModel.mapTypes) { mapTypeSelector.setMapTypes(it) }
        // The firm's map types, when it gives any, are offered in place of the button.
        mainBinding.generalViewChooseMapTypeButton.setOnClickListener {
            if (viewModel.mapTypes.value.isNotEmpty()) {
                it.visibility = View.GONE
                mapTypeSelector.visibility = View.VISIBLE
            }
        }
        mapTypeSelector.onSelectListener = { mapType ->
            hideMapTypeSelector()
            setupMap(mapType)
        }
        // The order's payment method shows on the payment button, which opens the order's selector.
        viewLifecycleOwner.lifecycleScope.launch {
            PaymentMethodCollector.collect(this@MainFragment, Lifecycle.State.STARTED, viewModel.paymentMethod, this@MainFragment)
        }
        baseBottomSheetBinding.paymentButton.isSelected = true
        baseBottomSheetBinding.paymentButton.setOnClickListener {
            PaymentsHostFragment.navigateToPayments(this, PaymentsHostFragment.StartScreen.Payments)
        }
        // The wishes button opens the new order's wishes menu.
        baseBottomSheetBinding.orderWishes.isSelected = true
        baseBottomSheetBinding.orderWishes.text = LocalStrings.text("orderWishes")
        baseBottomSheetBinding.orderWishes.setOnClickListener {
            findNavController().safeNavigate(
                R.id.action_authorizedRootFragment_to_order_wishes_nav_graph,
                bundleOf(OrderWishesRootFragment.WHAT_TO_OPEN_KEY to OrderWishesRootFragment.WHAT_TO_OPEN_MENU)
            )
        }
        // The tariffs with their prices, the order button and the created orders.
        collect(viewModel.carClasses) { carClassesView.setCarClasses(it) }
        collect(viewModel.selectedCarClass) {
            // The selection is drawn when the tariffs are bound, so they are bound again.
            baseBottomSheetBinding.carClasses.selectedClass = it
            carClassesView.setCarClasses(viewModel.carClasses.value)
        }
        collect(viewModel.priceInfo) { carClassesView.setCalculatedPrices(it) }
        collect(viewModel.currencySymbol) { carClassesView.setCurrencyCharacter(it) }
        collect(viewModel.isCalculatingPrice) {
            carClassesView.setCalculatePriceProgress(it)
            updateCreateOrderButton()
        }
        collect(viewModel.currentOrdersController.currentOrdersService.orders) { updateCreatedOrders() }
        carClassesView.selectListener = CarClassSelectedHandler(this)
        carClassesView.selectedCarClassClickListener = { openTariffInfo(it) }
        mainBinding.createOrder.setOnClickListener { viewModel.handleEvent(MainViewModel.MapEvent.ClickOnOrderButton()) }
        orderPagesAdapter = OrderPagesAdapter(this)
        rootBinding.createdOrdersView.ordersList.adapter = orderPagesAdapter
        // The pages' adapter leaves the pager as the view goes.
        val ordersList = rootBinding.createdOrdersView.ordersList
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                ordersList.adapter = null
            }
        })
        // The page shown is the current order, the one the card's actions act on.
        collect(viewModel.getCreatedOrders().orders) {
            orderPagesAdapter.count = it.size
            selectOrderPage(rootBinding.createdOrdersView.ordersList.currentItem)
        }
        // The card's chat button: the chat manager asks for the order's chat sheet.
        (viewModel.getCreatedOrders().chatDialogs as? TelsaNixClientChatDialogsManager)?.let { chats ->
            collect(chats.openedChats) { orderId ->
                findNavController().navigateTo(R.id.action_authorizedRootFragment_to_chat_nav_graph, bundleOf("ORDER_ID" to orderId))
            }
        }
        rootBinding.createdOrdersView.ordersList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = selectOrderPage(position)
        })
        mainBinding.zoomButtons.onPlusClickListener = { mapFragment.setZoom(200, mapFragment.getZoom() + 1) }
        mainBinding.zoomButtons.onMinusClickListener = { mapFragment.setZoom(200, mapFragment.getZoom() - 1) }
        mainBinding.firstPointView.setPointClickListener { openFirstPointSearch() }
        pointsView.setFirstPointClickListener { openFirstPointSearch() }
        pointsView.setSecondPointClickListener { openSecondPointSearch() }
        pointsView.setAddNewAddressClickListener(AddNewAddressListener(this))
        mainBinding.whereTo.inputField.setOnClickListener { openSecondPointSearch() }
        pointsView.setEntranceClickListener(EntrancesNavigationAction(this))
        // The effects: a refused order opens what mends it, a message shows.
        viewLifecycleOwner.lifecycleScope.launch { OrderEventsCollectionCoroutine(Lifecycle.State.STARTED, viewModel.effects) }
    }

    /**
     * The "where to?" field under the map: shown with fewer than two points outside map picking,
     * loading and active orders; it opens the search for the second point.
     */
    fun updateWhereTo() {
        val showWhereTo = pointsCount < 2 && !isPickingOnMap() && !isLoading() && !isActiveOrder()
        mainBinding.whereTo.root.visibility = if (!showWhereTo) View.GONE else View.VISIBLE
        mainBinding.whereTo.whereToText.text = LocalStrings.get("whereTo")
    }

    fun showRoute(route: Route) {
        val isEmpty = route == Route.EMPTY
        // A route is drawn only when it is non-empty, there are at least two points, and the
        // screen is neither picking on the map nor showing an active order. Every other case
        // clears the markers and the route.
        if (!isEmpty && points.size >= 2 && !isPickingOnMap() && !isActiveOrder()) {
            pointsView.setRouteLength(route.length.toKilometers().value)
            routeMarkers.markers = points.mapIndexed { i, point -> Marker("point$i", MapPoint(point.latitude, point.longitude)) }
            routeLine.polylines = listOf(Polyline(route.path.map { MapPoint(it.latitude, it.longitude) }, ROUTE_COLOR, 8f))
            // Only the first route time is shown. An empty list gives null.
            val routeInfo = route.times.firstOrNull()
            pointsView.setRouteTime(routeInfo?.withTraffic ?: routeInfo?.withoutTraffic)
            return
        }
        routeMarkers.markers = emptyList()
        routeLine.polylines = emptyList()
    }

    fun openFirstPointSearch() {
        // Nothing opens until the map's centre is known.
        if (viewModel.currentLatLng == null) {
            return
        }
        // The first point's title and full address prefill the search. Missing points give empty
        // strings.
        val title = points.getOrNull(0)?.description ?: ""
        // The listener is registered before navigating so the search result reaches this fragment.
        // The first and second point searches share this result key, and a new registration for a
        // key replaces the previous one, so the most recent search decides which listener gets the
        // result.
        parentFragmentManager.setFragmentResultListener(
            "TypeAddressNewFragment::RESULTMainFragment", this,
            TypeAddressFirstPointResultListener("TypeAddressNewFragment::RESULTMainFragment", this, this)
        )
        findNavController().navigateTo(
            R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
            TypeAddressNewFragment.createArguments(
                ID = "MainFragment",
                enablePointMapButton = false,
                isIntermediatePoint = false,
                textFieldHint = title,
                initialTextFieldContext = title,
                nearestAddresses = emptyList(),
                enableFavorAddress = true,
                pickedLocation = LocationProvider.location.value ?: viewModel.currentLatLng
            )
        )
    }

    fun openSecondPointSearch() {
        // Up to two points use the single address search for the second point. With more, the
        // stops editor opens instead.
        if (points.size <= 2) {
            val text = points.getOrNull(1)?.description ?: ""
            parentFragmentManager.setFragmentResultListener(
                "TypeAddressNewFragment::RESULTMainFragment", this,
                TypeAddressSecondPointResultListener("TypeAddressNewFragment::RESULTMainFragment", this, this)
            )
            findNavController().navigateTo(
                R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
                TypeAddressNewFragment.createArguments(
                    ID = "MainFragment",
                    enablePointMapButton = false,
                    isIntermediatePoint = false,
                    textFieldHint = LocalStrings.get("whereTo"),
                    initialTextFieldContext = text,
                    nearestAddresses = emptyList(),
                    enableFavorAddress = true,
                    pickedLocation = LocationProvider.location.value ?: viewModel.currentLatLng
                )
            )
        } else {
            parentFragmentManager.setFragmentResultListener(
                "MultiplePointsEditDialog::POINT_ON_MAP_CLICK", this,
                MultiplePointsMapClickResultListener("MultiplePointsEditDialog::POINT_ON_MAP_CLICK", this)
            )
            val navController = findNavController()
            val location = LocationProvider.location.value ?: viewModel.currentLatLng
            val bundle = Bundle()
            // pickedLocation is added only when the user location is known.
            if (location != null) {
                bundle.putParcelable("pickedLocation", location.toParcelable())
            }
            navController.navigateTo(R.id.action_authorizedRootFragment_to_multiplePointsEditDialog, bundle)
        }
    }

    /**
     * Shows mapType around the map's current target (the first point, else the firm's centre);
     * the end of each move by the user picks the location under the pin.
     */
    fun setupMap(mapType: Settings.MapType) {
        val center = viewModel.mapEvents().cameraEvents.value ?: settingsService.defaultLocation.value
        viewLifecycleOwner.lifecycleScope.launch(
            block = UniversalMapSetupJob(mapFragment, center, mapType, { location ->
                viewModel.handleEvent(MainViewModel.MapEvent.PickNewLocation(location, 1))
            }, isMoving)
        )
    }

    override fun onStart() {
        super.onStart()
        updateTopAlert()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootBindingProperty.clear()
    }

    // Blocks touches outside the map type selector and closes it instead.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean? {
        // Returns null rather than false when the touch is not taken.
        var handled: Boolean? = null
        val x = event.rawX
        val y = event.rawY
        val card = mapTypeSelector
        val location = IntArray(2)
        card.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        if (card.visibility == View.VISIBLE && (x < left || x > left + card.width || y < top || y > top + card.height)) {
            hideMapTypeSelector()
            handled = true
        }
        return handled
    }

    /**
     * Back closes the open drawer, then the open map type selector; otherwise the activity handles
     * it.
     */
    override fun canGoBack(): Boolean {
        val drawer = rootBinding.navigationDrawer
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (mapTypeSelector.visibility == View.VISIBLE) {
            hideMapTypeSelector()
        } else {
            return true
        }
        return false
    }

    fun hideMapTypeSelector() {
        mapTypeSelector.visibility = View.GONE
        val mapTypeButton = mainBinding.generalViewChooseMapTypeButton
        mapTypeButton.visibility = View.VISIBLE
        val button = mainBinding.generalViewChooseMapTypeButton
        // The selector closes at once, and the map type button fades back in over 250 ms.
        val animator = ObjectAnimator.ofFloat(button, "alpha", 0.0f, 1.0f)
        animator.duration = 250
        animator.start()
    }

    companion object {
        /** The route line's colour (ARGB). */
        const val ROUTE_COLOR = 0xFF1E88E5.toInt()

        fun showToast(message: String, fragment: Fragment) {
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
        }
    }
}
