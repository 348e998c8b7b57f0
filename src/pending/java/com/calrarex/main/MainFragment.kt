package com.calrarex.main

import android.animation.AnimatorSet
import android.animation.FloatEvaluator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import com.calrarex.coremobile.LifecycleOnGlobalLayoutListener
import com.calrarex.coremobile.ViewExtensions
import telsanix.client.domain.carclasses.CarClass
import com.calrarex.domain.current_orders.Order
import com.calrarex.domain.current_orders.OrderStatus
import com.calrarex.domain.main_entities.geopoint.GeoPoint
import com.calrarex.domain.price_calculation.Price
import com.calrarex.domain.routes.Route
import com.calrarex.domain.settings.Settings
import com.calrarex.main.main.view.map_type_selector.MapTypeSelectorViewImpl
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import com.romainpiel.shimmer.Shimmer
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.R
import unnamed.ActionClickListener
import unnamed.ActiveOrdersCollector
import unnamed.AddNewAddressListener
import unnamed.AddressLoadingCollector
import unnamed.AndroidUtils
import unnamed.AnimatorCancellable
import unnamed.AppLogo
import unnamed.AppModuleInfo
import unnamed.BaseExtensions
import unnamed.BaseFragment
import unnamed.BonusesCollector
import unnamed.Bonuses
import unnamed.BottomSheetArrowController
import unnamed.BundleUtils
import unnamed.ButtonClickListener
import unnamed.CameraEventsCollector
import unnamed.CameraUpdateBlock
import unnamed.Cancellable
import unnamed.CarClassIndexCollector
import unnamed.CarClassSelectListener
import unnamed.CarClassesCollector
import unnamed.CarClassesScrollListener
import unnamed.CarClassesSelector
import unnamed.ChipRowLayoutListener
import unnamed.ChupaChupsAnimator
import unnamed.ClientProfileCollector
import unnamed.CommandsCollector
import unnamed.CommonExtensions
import unnamed.CoreService
import unnamed.CoreUtils
import unnamed.Coroutines
import unnamed.CreateButtonTextCollector
import unnamed.CreatedOrdersSheetCallback
import unnamed.DistinctStateFlow
import unnamed.DraftOrderCollector
import unnamed.DrawerLockListener
import unnamed.Drawables
import unnamed.Drivers
import unnamed.DriversAvailabilityCollector
import unnamed.DriversCollector
import unnamed.ErrorMessageCollector
import unnamed.FirstPointAnimationListener
import unnamed.FirstPointClickListener
import unnamed.FirstPointViewClickListener
import unnamed.FixedPriceCollector
import unnamed.FragmentClickListener
import unnamed.FragmentEvents
import unnamed.FragmentExtensions
import unnamed.GeoPointExtensions
import unnamed.GlobalEventObserver
import unnamed.GlobalEvents
import unnamed.IndexedClickListener
import unnamed.KeyValueStorage
import unnamed.LoaderBackgroundProvider
import unnamed.LocationAvailabilityCollector
import unnamed.LocationDeterminedCollector
import unnamed.LocationUpdates
import unnamed.LogLevel
import unnamed.Logger
import unnamed.MainComponent
import unnamed.MainViewModel
import unnamed.MapController
import unnamed.MapControlsAnimationListener
import unnamed.MapExtensions
import unnamed.MapHelper
import unnamed.MapListener
import unnamed.MapPaddingCollector
import unnamed.MapTypeSelectListener
import unnamed.MapTypeSelector
import unnamed.MapTypesCollector
import unnamed.MenuBadgeCollector
import unnamed.MenuController
import unnamed.MenuControllerImpl
import unnamed.MenuItemClickListener
import unnamed.MenuItemsCollector
import unnamed.MessagesCollector
import unnamed.MiscUtils
import unnamed.OrderIndexCollector
import unnamed.OrderSendingCollector
import unnamed.OrdersCollector
import unnamed.OrdersPageChangeCallback
import unnamed.Paddings
import unnamed.PanelClickListener
import unnamed.PaymentMethodCollector
import unnamed.PermissionRequest
import unnamed.PermissionStatus
import unnamed.PickedAddressCollector
import unnamed.PickedPointStateCollector
import unnamed.PointsCollector
import unnamed.PointsView
import unnamed.PreferencesStore
import unnamed.PreliminaryTimeCollector
import unnamed.PriceCalculatingCollector
import unnamed.PriceTooltip
import unnamed.PriceTooltipHiddenCollector
import unnamed.PricesCollector
import unnamed.PromoTextCollector
import unnamed.QuickAddressesAdapter
import unnamed.QuickAddressesCollector
import unnamed.ResourceUtils
import unnamed.RouteCollector
import unnamed.ScopeUtils
import unnamed.ScreenStateCollector
import unnamed.SecondPointClickListener
import unnamed.SelectedCarClassClickListener
import unnamed.SelectedCarClassCollector
import unnamed.SelectedOrderCollector
import unnamed.SettingsConfigCollector
import unnamed.SettingsService
import unnamed.SharedClickListener
import unnamed.SpanTextBuilder
import unnamed.StatusBarUtils
import unnamed.SuggestedPointsCollector
import unnamed.TextViewUtils
import unnamed.TooltipHideListener
import unnamed.TooltipHideUpdateListener
import unnamed.TooltipShowListener
import unnamed.TooltipShowUpdateListener
import unnamed.TopAlertState
import unnamed.TopGradientLayoutCallback
import unnamed.TranslationUpdateListener
import unnamed.Translations
import unnamed.UiUtils
import unnamed.WhereToModeCollector
import unnamed.ZoomInListener
import unnamed.ZoomOutListener

class MainFragment : BaseFragment(R.layout.layout_for_general), FragmentEvents.BackPressListener,
    FragmentEvents.TouchEventListener {

    var isPendingAction: Boolean = false
    var pendingJob: Job? = null
    var alertJob: Job? = null
    var animatorSet: AnimatorSet? = null
    var tooltipAnimation: Cancellable? = null
    var chupaChupsBottomMargin: Int = 0

    lateinit var factory: ViewModelProvider.Factory
    lateinit var settingsService: SettingsService
    lateinit var coreService: CoreService
    lateinit var appModuleInfo: AppModuleInfo

    /**
     * Any permission result refreshes the top alert. A grant also starts location updates and
     * clears the drivers on the map.
     */
    val locationPermission = PermissionRequest("android.permission.ACCESS_FINE_LOCATION", this) { status ->
        updateTopAlert()
        if (status == PermissionStatus.Granted) {
            LocationUpdates.start()
            mapController.setDrivers(emptyMap())
        }
    }

    /**
     * Created on first use, which needs the view and its createdOrdersView to exist.
     */
    val createdOrdersBottomSheetBehavior: BottomSheetBehavior<*> by lazy {
        BottomSheetBehavior.from(rootBinding.createdOrdersView.root)
    }

    var visibleOrderIds: Set<Int> = emptySet()
    var initialSheetState: Int = -2

    val viewModel: MainViewModel by viewModels { factory }

    val mapHelper by lazy { MapHelper(requireActivity()) }

    val mapController by lazy {
        val activity = requireActivity()
        // Requires the child map fragment with this tag; the cast throws if it is missing.
        // Animation duration and map type are set once, on first access.
        val mapFragment = childFragmentManager.findFragmentByTag("MainUniversalMapsWrapper") as UniversalMapsFragment
        mapFragment.setAnimationDuration(300)
        mapFragment.setMapType(MapExtensions.mapTypeOf(settingsService))
        MapController(activity, mapFragment, mapHelper, settingsService)
    }

    val menuController: MenuController by lazy { MenuControllerImpl(ordersStatusProvider, appModuleInfo) }

    var canAnimate: Boolean = true
    var canShowSheet: Boolean = true

    val chupaChupsController by lazy {
        ChupaChupsAnimator(
            rootBinding.chupaChups,
            rootBinding.chupaChupsBrick,
            rootBinding.chupaChupsProgress,
            rootBinding.chupaChupsDriverArriveText
        )
    }

    val arrowController by lazy { BottomSheetArrowController(rootBinding.createdOrdersView.arrow, true) }

    val rootBinding by FragmentExtensions.viewBinding(this, RootBindingFactory())

    val mainBinding by FragmentExtensions.viewBinding(this) { _: MainFragment -> rootBinding.general }

    val baseBottomSheetBinding by lazy { mainBinding.baseBottomSheet }

    val ordersStatusProvider by lazy { rootBinding.menu }

    val createOrderShimmer = Shimmer()
    val addressShimmer = Shimmer()

    val tooltipController by lazy { PriceTooltip(requireActivity()) }

    val savedVisibility = SparseArray<Pair<Boolean, Boolean>>()

    /**
     * Driven by a slide offset expected from 0 to 1. Calls without a view, and NaN or infinite
     * offsets, are ignored. At offset 1 the overlays reach alpha 0, the side controls move by
     * their width plus 24 dp, and the sheet scales to 0.85. For example, offset 0.5 with a 48 px
     * zoom block and 24 dp = 72 px gives translationX (72 + 48) * 0.5 = 60 and scale 0.925.
     */
    val slideListener: (Float, Boolean) -> Unit = { offset, enoughSpace ->
        if (view != null && !offset.isNaN() && !offset.isInfinite()) {
            val zoomShift = UiUtils.dpF(24.0f) + CommonExtensions.orZero(mainBinding.zoomButtons.width)
            val locationShift = UiUtils.dpF(24.0f) + CommonExtensions.orZero(mainBinding.userLocationButton.width)
            mainBinding.zoomButtons.translationX = zoomShift * offset
            val chips = mainBinding.chipRowFirstFixed
            val alpha = 1.0f - offset
            chips.alpha = alpha
            (mainBinding.whereTo.root as ConstraintLayout).alpha = alpha
            mainBinding.bonusesMainButton.alpha = alpha
            mainBinding.topPanel.alpha = alpha
            mainBinding.userLocationButton.translationX = locationShift * offset
            val mapTypeShift =
                UiUtils.dpF(24.0f) + CommonExtensions.orZero(mainBinding.generalViewChooseMapTypeButton.width)
            val height = baseBottomSheetBinding.root.height
            val sheetShift = mainBinding.createOrder.height + height
            val menuButton = mainBinding.menuButton
            val shift = mapTypeShift * offset
            val negativeShift = -shift
            menuButton.translationX = negativeShift
            mainBinding.generalViewNotificationBadge.translationX = negativeShift
            mainBinding.generalViewChooseMapTypeButton.translationX = shift
            baseBottomSheetBinding.root.translationY = sheetShift * offset
            // The tooltip container moves ten times as far as the map type button at the same
            // offset.
            rootBinding.tooltipContainer.translationY = mapTypeShift * 10 * offset
            // The map view and the centre marker move up together by 1.5 times the side shift, and
            // only when there is enough space.
            if (enoughSpace) {
                val mapView = mapController.mapFragment.requireView()
                val mapShift = -(shift * 1.5f)
                mapView.translationY = mapShift
                rootBinding.chupaChups.translationY = mapShift
            }
            val sheet = baseBottomSheetBinding.root
            val scale = 1.0f - 0.15f * offset
            sheet.scaleX = scale
            baseBottomSheetBinding.root.scaleY = scale
            val panelHeight = CommonExtensions.orZero(mainBinding.addressPanel.root.height)
            mainBinding.addressPanel.root.translationY = panelHeight * offset
        }
    }

    fun updateMapTypeColors() {
        // Hybrid maps get light text and the hybrid top gradient. Every other map type gets black
        // text and the default gradient.
        val isHybrid = settingsService.mapType().value == Settings.MapType.GoogleHybrid
        val textColor = ResourceUtils.color(
            this,
            if (isHybrid) R.color.colorLightBackground else R.color.colorBlack
        )
        mainBinding.firstPointView.binding.pointTitle.setTextColor(textColor)
        mainBinding.firstPointView.binding.pointDescription.setTextColor(textColor)
        mainBinding.firstPointView.binding.pointLabel.setTextColor(textColor)
        rootBinding.topGradient.setImageResource(
            if (isHybrid) R.drawable.main_top_gradient_hybrid else R.drawable.main_top_gradient
        )
    }

    fun updateQuickAddresses() {
        val quickAddresses = viewModel.quickAddresses.value
        val isWhereToMode = viewModel.isWhereToMode.value
        val size = quickAddresses.size
        // Outside where-to mode the adapter gets one extra item: 3 quick addresses give 4 items,
        // while where-to mode gives 3.
        val count = if (!isWhereToMode) size + 1 else size
        mainBinding.chipRowFirstFixed.setAdapter(QuickAddressesAdapter(count, isWhereToMode, quickAddresses, this))
    }

    fun updatePickedAddress() {
        val title = mainBinding.addressPanel.addressTitle
        // Loading wins over a missing address, which wins over the picked title.
        val titleText: String? = if (isAddressLoading()) {
            ResourceUtils.strings().get("clarifyingAddress")
        } else if (pickedAddress() == null) {
            ResourceUtils.strings().get("addressNotFound")
        } else {
            pickedAddress()?.title()
        }
        title.text = titleText
        // Ready stays disabled while the address is loading.
        mainBinding.addressPanel.readyButton.isEnabled = !isAddressLoading()
        if (isAddressLoading() && !addressShimmer.isAnimating) {
            addressShimmer.start(mainBinding.addressPanel.addressTitle)
        } else if (!isAddressLoading()) {
            addressShimmer.cancel()
        }
        val details = mainBinding.addressPanel.addressDetails
        var detailsText: String? = null
        if (!isAddressLoading()) {
            val point = pickedAddress()
            if (point != null) {
                detailsText = GeoPointExtensions.description(point)
            }
        } else {
            // Details are blank while loading and null when no address was found.
            detailsText = ""
        }
        details.text = detailsText
    }

    fun updateTopGradient() {
        // The gradient shows only with fewer than two points in Idle state.
        val show = pointsCount < 2 && viewModel.screenState.value is MainViewModel.ScreenState.Idle
        val topGradient = rootBinding.topGradient
        topGradient.visibility = if (!show) View.GONE else View.VISIBLE
        if (show) {
            val chips = mainBinding.chipRowFirstFixed
            chips.viewTreeObserver.addOnGlobalLayoutListener(ChipRowLayoutListener(chips, this))
        }
    }

    fun showSelectedOrder(order: Order) {
        if (view != null) {
            mapController.orderLayer().showOrder(order)
            val state = createdOrdersBottomSheetBehavior.state
            // A collapsed sheet zeroes the dim first, so the next line keeps 0. Otherwise a
            // non-SearchCar order keeps the current dim, and SearchCar clears it.
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                rootBinding.ordersDim.alpha = 0.0f
            }
            rootBinding.ordersDim.alpha = if (order.status != OrderStatus.SearchCar) {
                CommonExtensions.orZero(rootBinding.ordersDim.alpha)
            } else {
                0.0f
            }
            pointsView.setCurrentOrderPoints(order.points)
            mainBinding.firstPointView.setCurrentOrderPoints(order.points)
            pointsView.setSelectedOrderStatus(order.status)
            mainBinding.firstPointView.setSelectedOrderStatus(order.status)
            updateCamera()
        }
    }

    fun onPointsChanged(points: List<GeoPoint>) {
        pointsView.setPoints(points)
        mainBinding.firstPointView.setPoints(points)
        // this.points reads the view model's current points, not the argument. With two or more
        // points the zoom buttons dim to 0.7, otherwise 0.8.
        if (this.points.size >= 2) {
            mainBinding.zoomButtons.alpha = 0.7f
        } else {
            mainBinding.zoomButtons.alpha = 0.8f
        }
        updateMapOverlayButtons()
        updateFirstPointView()
        updateAddressCard()
        updateBottomSheetVisibility()
        updateWhereTo()
        updateCreateOrderVisibility()
        updateChupaChups()
        // A missing route falls back to Route.EMPTY, which makes showRoute clear the drawn route
        // and markers.
        val route = viewModel.route.value ?: Route.EMPTY
        showRoute(route)
        updateChupaChupsMargin()
        // The camera update comes last, after the views and the route reflect the new points.
        updateCamera()
    }

    fun updateCamera(event: MainViewModel.Event.CameraEvent? = null, animate: Boolean = false) {
        AndroidUtils.coroutineScope(lifecycle).launchWhenStarted(CameraUpdateBlock(this, event, animate, null))
    }

    fun updateMapBottomPadding(padding: Int, animate: Boolean) {
        // Only a changed, non-negative padding is applied, so repeated equal values do nothing.
        // The map gets it with a 200 ms duration, or -1 as the duration when animate is false.
        if (chupaChupsBottomMargin != padding && padding >= 0) {
            chupaChupsBottomMargin = padding
            updateChupaChupsMargin()
            mapController.setPadding(Paddings(0, 0, chupaChupsBottomMargin, 0), if (animate) 200 else -1)
        }
    }

    fun updateMapControls(animate: Boolean) {
        if (isActiveOrder()) {
            for (view in mapControls().filterNotNull()) {
                view.visibility = View.GONE
            }
        } else {
            val offset = UiUtils.dpF(64.0f)
            for (view in mapControls().filterNotNull()) {
                view.visibility = View.VISIBLE
            }
            // Controls become visible before the 350 ms animation starts. The animation runs even
            // when animate is false, and the flag and the 64 dp offset go to the listener.
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.addUpdateListener(MapControlsAnimationListener(animate, offset, this))
            animator.duration = 350L
            animator.start()
        }
    }

    fun updateBonuses() {
        val bonuses = viewModel.bonuses.value
        // Nothing is updated while bonuses equal Bonuses.EMPTY, so the button keeps its previous
        // text and listener.
        if (bonuses != Bonuses.EMPTY) {
            val bonusAmount = viewModel.draftOrder.value.bonusAmount
            // Whole amounts drop the decimal part: 150.0 shows as "150", while 12.5 stays "12.5".
            val amountText = (if (MiscUtils.isWholeNumber(bonuses.amount)) bonuses.amount.toInt() else bonuses.amount).toString()
            val builder = SpanTextBuilder()
            UiUtils.appendText(builder, amountText)
            // A spent amount is appended in green only when it is positive, e.g. "150 - 50".
            if (bonusAmount > 0.0) {
                val spentText = " - " + (if (MiscUtils.isWholeNumber(bonusAmount)) bonusAmount.toInt() else bonusAmount).toString()
                val color = SpanTextBuilder.Style.Color(R.color.colorGreen)
                builder.append(spentText, listOf(color))
            }
            val text = builder.text
            mainBinding.bonusesMainButton.text = text
            val bonusesButton = mainBinding.bonusesMainButton
            val tint = Drawables.Tint.accent
            TextViewUtils.setCompoundDrawable(
                bonusesButton,
                Drawables.Icon(resId = R.drawable.ic_bonus, tint = tint).build()
            )
            mainBinding.bonusesMainButton.setOnClickListener(ButtonClickListener(this, 1))
            updateMapOverlayButtons()
        }
    }

    /**
     * Returns null when the view is already in the requested state, judged by translationX: at
     * most 0 counts as shown, above 0 as hidden. Show runs from 120 dp to 0 and hide from 0 to 96
     * dp, both over 500 ms.
     */
    fun createFirstPointAnimator(show: Boolean): ValueAnimator? {
        val animator: ValueAnimator?
        if (show && CommonExtensions.orZero(mainBinding.firstPointView.translationX) <= 0.0f
            || !show && CommonExtensions.orZero(mainBinding.firstPointView.translationX) > 0.0f
        ) {
            animator = null
        } else {
            animator = ValueAnimator.ofFloat()
            // These holder names are keys for the animated values read by the update listener. The
            // ValueAnimator has no target, so the names set no view property on their own.
            animator.setValues(
                if (show) PropertyValuesHolder.ofFloat("translation", UiUtils.dpF(120.0f), 0.0f)
                else PropertyValuesHolder.ofFloat("translation", 0.0f, UiUtils.dpF(96.0f)),
                if (show) PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
                else PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f),
                if (show) PropertyValuesHolder.ofFloat("scale", 0.0f, 1.0f)
                else PropertyValuesHolder.ofFloat("scale", 1.0f, 0.0f)
            )
            animator.setEvaluator(FloatEvaluator())
            animator.duration = 500L
            animator.addUpdateListener(FirstPointAnimationListener(this))
        }
        return animator
    }

    fun isLoading(): Boolean {
        return viewModel.screenState.value == MainViewModel.ScreenState.Loading
    }

    fun isActiveOrder(): Boolean {
        return viewModel.screenState.value is MainViewModel.ScreenState.ActiveOrder
    }

    fun isOutOfZone(): Boolean {
        return viewModel.screenState.value is MainViewModel.ScreenState.OutOfZone
    }

    fun isLocationDetermined(): Boolean {
        return viewModel.isLocationDetermined.value
    }

    fun isScheduled(): Boolean {
        return viewModel.draftOrder.value.scheduledAt != null
    }

    fun isWhereToMode(): Boolean {
        return BaseExtensions.orFalse(viewModel.isWhereToMode.value)
    }

    fun isPickingOnMap(): Boolean {
        return viewModel.screenState.value is MainViewModel.ScreenState.PickOnMap
    }

    /**
     * Tri-state: null outside map picking, otherwise whether the picked point is unavailable, with
     * a null value read as false.
     */
    fun pickedPointWarning(): Boolean? {
        return if (viewModel.screenState.value is MainViewModel.ScreenState.PickOnMap) {
            BaseExtensions.orFalse(viewModel.isPickedPointUnavailable.value)
        } else {
            null
        }
    }

    fun isBlocked(): Boolean {
        val profile = viewModel.clientProfile.value
        // True only when a profile is loaded and has a block reason.
        return BaseExtensions.orFalse(if (profile != null) profile.blockReason != null else null)
    }

    fun moveCamera(latLng: LatLng?, zoom: Boolean) {
        // A null target does nothing. zoom animates to zoom level 16; otherwise the camera only
        // animates to the point, both over 150 ms.
        if (latLng != null) {
            if (zoom) {
                mapController.animateCamera(MapExtensions.toMapPoint(latLng), 16.0, 150)
            } else {
                val controller = mapController
                val point = MapExtensions.toMapPoint(latLng)
                controller.mapFragment.animateTo(point, 150)
            }
        }
    }

    fun showRoute(route: Route) {
        val emptyRoute = Route.EMPTY
        val isEmpty = route == emptyRoute
        // A route is drawn only when it is non-empty, there are at least two points, and the
        // screen is neither picking on the map nor showing an active order. Every other case
        // clears the markers and the route.
        if (!isEmpty && points.size >= 2 && !isPickingOnMap() && !isActiveOrder()) {
            pointsView.setRouteLength(route.summary.distance)
            mapController.setPoints(points)
            val start = points.firstOrNull()
            val startLatLng = if (start != null) GeoPointExtensions.toLatLng(start) else null
            val end = points.lastOrNull()
            mapController.drawRoute(route, startLatLng, if (end != null) GeoPointExtensions.toLatLng(end) else null)
            val message = "Route times: ${route.times}"
            Logger.log(LogLevel.DEBUG, null, null, message)
            // Only the first route time is shown. An empty list gives null.
            val routeInfo = route.times.firstOrNull()
            pointsView.setRouteTime(routeInfo?.time)
            return
        }
        mapController.setPoints(emptyList())
        mapController.drawRoute(emptyRoute, null, null)
    }

    fun openFirstPointSearch() {
        // Nothing opens until the location is determined.
        if (!isLocationDetermined()) {
            return
        }
        val suggestedPoints = viewModel.suggestedPoints.value
        val canPickOnMap = viewModel.addressSearch.isEnabled()
        // The first point's title and full address prefill the search. Missing points give empty
        // strings.
        val title = points.getOrNull(0)?.title() ?: ""
        val firstPoint = viewModel.points.value.getOrNull(0)
        val fullAddress = (if (firstPoint != null) GeoPointExtensions.fullAddress(firstPoint) else null) ?: ""
        // The listener is registered before navigating so the search result reaches this fragment.
        // The first and second point searches share this result key, and a new registration for a
        // key replaces the previous one, so the most recent search decides which listener gets the
        // result.
        parentFragmentManager.setFragmentResultListener(
            "TypeAddressNewFragment::RESULTMainFragment", this,
            FirstPointResultListener("TypeAddressNewFragment::RESULTMainFragment", this, this)
        )
        MiscUtils.navigateSafe(
            findNavController(), R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
            TypeAddressNewFragment.createArgs(
                tag = "MainFragment",
                canPickOnMap = canPickOnMap,
                isIntermediatePoint = false,
                fullAddress = fullAddress,
                focusInput = true,
                text = title,
                suggestions = suggestedPoints,
                showSuggestions = true,
                location = viewModel.userLocation
            )
        )
    }

    fun openSecondPointSearch() {
        // Up to two points use the single address search for the second point. With more, the
        // multiple points dialog opens instead.
        if (points.size <= 2) {
            val text = points.getOrNull(1)?.title() ?: ""
            val suggestions = emptyList<GeoPoint>()
            parentFragmentManager.setFragmentResultListener(
                "TypeAddressNewFragment::RESULTMainFragment", this,
                SecondPointResultListener("TypeAddressNewFragment::RESULTMainFragment", this, this)
            )
            MiscUtils.navigateSafe(
                findNavController(), R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
                TypeAddressNewFragment.createArgs(
                    tag = "MainFragment",
                    canPickOnMap = false,
                    isIntermediatePoint = false,
                    fullAddress = "",
                    focusInput = true,
                    text = text,
                    suggestions = suggestions,
                    showSuggestions = true,
                    location = viewModel.userLocation
                )
            )
        } else {
            parentFragmentManager.setFragmentResultListener(
                "MultiplePointsEditDialog::POINT_ON_MAP_CLICK", this,
                PointOnMapResultListener("MultiplePointsEditDialog::POINT_ON_MAP_CLICK", this)
            )
            val navController = findNavController()
            val location = viewModel.userLocation
            val bundle = Bundle()
            // pickedLocation is added only when the user location is known.
            if (location != null) {
                bundle.putParcelable("pickedLocation", CoreUtils.toParcelable(location))
            }
            MiscUtils.navigateSafe(navController, R.id.action_authorizedRootFragment_to_multiplePointsEditDialog, bundle)
        }
    }

    fun openTariffInfo(carClass: CarClass) {
        parentFragmentManager.setFragmentResultListener(
            "ExpandedTariffBottomSheetViewPagerDialog::RESULT", this,
            TariffResultListener("ExpandedTariffBottomSheetViewPagerDialog::RESULT", this)
        )
        val navController = findNavController()
        val checkedPosition = carClass.id
        val bundle = Bundle()
        bundle.putInt("ExpandedTariffBottomSheetViewPagerDialog|checked_position", checkedPosition)
        MiscUtils.navigateSafe(
            navController, R.id.action_authorizedRootFragment_to_expandedTariffBottomSheetViewPagerDialog, bundle
        )
    }

    fun showExitDialog() {
        parentFragmentManager.setFragmentResultListener(
            "YandexLikeAlertDialog::RESULT", this,
            ExitDialogResultListener("YandexLikeAlertDialog::RESULT", this)
        )
        val navController = findNavController()
        val bundle = BundleUtils.newBundle()
        val title = ResourceUtils.strings().get("doYouWantExitApp")
        BaseExtensions.putPair(bundle, Pair("TITLE", title))
        MiscUtils.navigateSafe(navController, R.id.action_authorizedRootFragment_to_yandexLikeAlertDialog3, bundle)
    }

    fun animateCreateOrderButton(state: Int) {
        // State 0 runs from 0 to 1; any other state runs from 1 to 0.
        val animator = ValueAnimator.ofFloat(if (state == 0) 0.0f else 1.0f, if (state != 0) 0.0f else 1.0f)
        val height = mainBinding.createOrder.height
        val createOrder = mainBinding.createOrder
        // Offset is the bottom margin plus the height, e.g. 16 + 56 = 72 px.
        val offset = ViewExtensions.marginBottom(createOrder) + height
        animator.addUpdateListener(TranslationUpdateListener(this, offset, 1))
        animator.start()
    }

    fun isOrderAllowed(): Boolean {
        return settingsService.orderPermission().value != Settings.OrderPermission.DoesNotAllowed
    }

    val carClassesView: CarClassesSelector
        get() = baseBottomSheetBinding.carClasses

    val pointsView: PointsView
        get() = baseBottomSheetBinding.cardViewWithAddress

    override fun c0() {
        alertJob?.cancel()
        U = true
    }

    // Blocks touches outside the map type selector and closes it instead.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean? {
        // Returns null rather than false when the touch is not taken.
        var handled: Boolean? = null
        try {
            val x = CommonExtensions.orZero(event?.rawX)
            val y = CommonExtensions.orZero(event?.rawY)
            val card = mainBinding.mapTypeCardViewLayout
            if (card.visibility == View.VISIBLE && (x < CommonExtensions.orZero(card.x)
                        || x > CommonExtensions.orZero(card.x) + CommonExtensions.orZero(card.width)
                        || y < CommonExtensions.orZero(card.y)
                        || y > CommonExtensions.orZero(card.y) + CommonExtensions.orZero(card.height))
            ) {
                hideMapTypeSelector()
                handled = true
            }
        } catch (e: Exception) {
        }
        return handled
    }

    val mapTypeSelector: MapTypeSelector
        get() = mainBinding.mapTypeCardViewLayout

    override fun g0() {
        U = true
        // Updates stop only if they are being requested. The flag is cleared first, so a repeated
        // call does nothing.
        if (LocationUpdates.isRequesting) {
            LocationUpdates.isRequesting = false
            val client = LocationUpdates.client
            client?.removeLocationUpdates(LocationUpdates.callback)
            ScopeUtils.cancel(LocationUpdates.scope, LocationUpdates.stopMessage, null)
            Logger.debug("Stopped location updates")
        }
    }

    fun hasMatchingDrivers(): Boolean {
        return viewModel.driversAvailability.value != Drivers.Availability.NotFound
    }

    val points: List<GeoPoint>
        get() = viewModel.points.value

    override fun i0() {
        super.i0()
        val storage = PreferencesStore.instance.storage as KeyValueStorage
        val settingsShown = storage.getBoolean("newSettingsShown")
        // A missing flag counts as not shown, and a missing count as 0. The hint and the "!" badge
        // appear only when the flag is unset and at least two orders are completed.
        if (if (settingsShown != null) !settingsShown else true) {
            val completedOrders = storage.getInt("orderCountCompleted")
            if ((completedOrders ?: 0) >= 2) {
                menuController.showNewSettingsHint()
                val badge = mainBinding.generalViewNotificationBadge
                badge.visibility = View.VISIBLE
                mainBinding.generalViewNotificationBadge.text = "!"
            }
        }
        updateTopAlert()
        // Location updates restart only with permission granted, clearing the drivers on the map
        // as the permission callback does.
        if (locationPermission.status() == PermissionStatus.Granted) {
            LocationUpdates.start()
            mapController.setDrivers(emptyMap())
        }
    }

    val pointsCount: Int
        get() = points.size

    fun isAddressLoading(): Boolean {
        return BaseExtensions.orFalse(viewModel.isAddressLoading.value)
    }

    fun pickedAddress(): GeoPoint? {
        return viewModel.pickedAddress.value
    }

    override fun m0(view: View, bundle: Bundle?) {
        super.m0(view, bundle)
        val component = BaseExtensions.componentHolder(this).component as MainComponent
        // factory and the services are assigned before anything else runs. viewModel is created
        // lazily from factory on first access, so reading it before this line would throw on the
        // uninitialised lateinit.
        factory = component.factoryProvider.get()
        settingsService = Objects.requireNonNull(
            component.coreComponent.settingsService(),
            "Cannot return null from a non-@Nullable component method"
        )
        coreService = Objects.requireNonNull(
            component.coreComponent.coreService(),
            "Cannot return null from a non-@Nullable component method"
        )
        appModuleInfo = Objects.requireNonNull(
            component.coreComponent.appModuleInfo(),
            "Cannot return null from a non-@Nullable component method"
        )
        ViewExtensions.applyWindowInsets(this)
        val window = requireActivity().window
        val reference = WeakReference(window)
        StatusBarUtils.windowRef = reference
        // Window.setStatusBarColor exists from API 21. A systemUiVisibility of 0 clears all system
        // UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = reference.get()?.decorView
            decorView?.systemUiVisibility = 0
            val statusBarWindow = StatusBarUtils.windowRef?.get()
            statusBarWindow?.statusBarColor = AndroidUtils.getColor(
                CoreAndroidExtensionsInitializer.appContext(),
                R.color.colorDarkBackground
            )
        }
        // Every collector gets STARTED and runs in the view lifecycle scope, which is cancelled
        // when the view is destroyed.
        val state = Lifecycle.State.STARTED
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch(block = MenuItemsCollector(this, state, viewModel.menuItems, null, this))
        scope.launch(block = ErrorMessageCollector(this, state, viewModel.errorMessage, null, this))
        scope.launch(block = CameraEventsCollector(this, state, viewModel.mapEvents().cameraEvents, null, this))
        scope.launch(block = MapPaddingCollector(this, state, viewModel.mapEvents().paddingEvents, null, this))
        GlobalEvents.instance().observe(this, GlobalEventObserver(this))
        scope.launch(block = PromoTextCollector(this, state, viewModel.promoText, null, this))
        scope.launch(block = PreliminaryTimeCollector(this, state, viewModel.preliminaryTime, null, this))
        scope.launch(block = LocationAvailabilityCollector(this, state, viewModel.isLocationAvailable, null, this))
        scope.launch(block = PickedPointStateCollector(this, state, viewModel.isPickedPointUnavailable, null, this))
        scope.launch(block = OrderSendingCollector(this, state, viewModel.isOrderSending, null, this))
        val screenStates = DistinctStateFlow(viewModel.screenState)
        scope.launch(block = ScreenStateCollector(this, state, screenStates, null, this))
        scope.launch(block = CreateButtonTextCollector(this, state, viewModel.createButtonText, null, this))
        scope.launch(block = ActiveOrdersCollector(this, state, viewModel.hasActiveOrders, null, this))
        scope.launch(block = DraftOrderCollector(this, state, viewModel.draftOrder, null, this))
        scope.launch(block = SettingsConfigCollector(this, state, viewModel.settingsConfig, null, this))
        scope.launch(block = DriversCollector(this, state, viewModel.nearbyDrivers, null, this))
        scope.launch(block = PaymentMethodCollector(this, state, viewModel.paymentMethod, null, this))
        scope.launch(block = PickedAddressCollector(this, state, viewModel.pickedAddress, null, this))
        scope.launch(block = AddressLoadingCollector(this, state, viewModel.isAddressLoading, null, this))
        scope.launch(block = CommandsCollector(this, state, viewModel.commands, null, this))
        scope.launch(block = ClientProfileCollector(this, state, viewModel.clientProfile, null, this))
        scope.launch(block = LocationDeterminedCollector(this, state, viewModel.isLocationDetermined, null, this))
        scope.launch(block = SelectedCarClassCollector(this, state, viewModel.selectedCarClass, null, this))
        scope.launch(block = FixedPriceCollector(this, state, viewModel.isFixedPriceSelected, null, this))
        scope.launch(block = RouteCollector(this, state, viewModel.route, null, this))
        scope.launch(block = PriceTooltipHiddenCollector(this, state, viewModel.isPriceTooltipHidden, null, this))
        scope.launch(block = SuggestedPointsCollector(this, state, viewModel.suggestedPoints, null, this))
        scope.launch(block = MapTypesCollector(this, state, viewModel.availableMapTypes, null, this))
        scope.launch(block = DriversAvailabilityCollector(this, state, viewModel.driversAvailability, null, this))
        scope.launch(block = OrdersCollector(this, state, viewModel.currentOrders().orders, null, this))
        scope.launch(block = SelectedOrderCollector(this, state, viewModel.currentOrders().selectedIndex, null, this))
        scope.launch(block = PriceCalculatingCollector(this, state, viewModel.isPriceCalculating, null, this))
        scope.launch(block = PointsCollector(this, state, viewModel.points, null, this))
        scope.launch(block = PricesCollector(this, state, viewModel.prices, null, this))
        scope.launch(block = MenuBadgeCollector(this, state, viewModel.isMenuBadgeVisible, null, this))
        scope.launch(block = MessagesCollector(this, state, viewModel.messages, null, this))
        scope.launch(block = CarClassIndexCollector(this, state, viewModel.carClassIndexEvents, null, this))
        scope.launch(block = OrderIndexCollector(this, state, viewModel.orderIndexEvents, null, this))
        scope.launch(block = CarClassesCollector(this, state, viewModel.carClasses, null, this))
        scope.launch(block = BonusesCollector(this, state, viewModel.bonuses, null, this))
        scope.launch(block = WhereToModeCollector(this, state, viewModel.isWhereToMode, null, this))
        scope.launch(block = QuickAddressesCollector(this, state, viewModel.quickAddresses, null, this))
        rootBinding.logoImage.setImageDrawable(AppLogo.drawable(FragmentExtensions.contextOf(this)))
        rootBinding.loaderBackground.setImageResource((requireActivity() as LoaderBackgroundProvider).loaderBackgroundRes())
        rootBinding.loaderBackground.visibility = View.VISIBLE
        rootBinding.logoImage.visibility = View.VISIBLE
        mapController.setListener(MapListener(this))
        menuController.setOnItemClickListener(MenuItemClickListener(this))
        mainBinding.generalViewChooseMapTypeButton.setOnClickListener(FragmentClickListener(this, 1))
        val drawer = rootBinding.navigationDrawer
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer.addDrawerListener(DrawerLockListener(drawer))
        baseBottomSheetBinding.orderWishes.isSelected = true
        baseBottomSheetBinding.paymentButton.isSelected = true
        rootBinding.navigationDrawer.setScrimColor(ResourceUtils.color(this, R.color.colorWhiteTransparent))
        // Once the splash has been shown, the loader and logo stay VISIBLE but fully transparent.
        if (viewModel.isSplashShown) {
            rootBinding.loaderBackground.alpha = 0.0f
            rootBinding.logoImage.alpha = 0.0f
        }
        val orderWishes = baseBottomSheetBinding.orderWishes
        val wishesTint = Drawables.Tint.secondary
        TextViewUtils.setCompoundDrawable(
            orderWishes,
            Drawables.Icon(resId = R.drawable.ic_settings, tint = wishesTint).build()
        )
        val progress = rootBinding.chupaChupsProgress
        val lightBackground: Int = R.color.colorLightBackground
        progress.setImageDrawable(Drawables.Circle(idRes = R.color.colorLightBackground).build())
        rootBinding.general.root.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        val ordersList = rootBinding.createdOrdersView.ordersList
        ordersList.registerOnPageChangeCallback(OrdersPageChangeCallback(this))
        createdOrdersBottomSheetBehavior.setBottomSheetCallback(CreatedOrdersSheetCallback(this))
        mainBinding.addressPanel.root.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = Drawables.Corners(radius1 = UiUtils.dpF(8.0f), radius2 = UiUtils.dpF(8.0f))
        ).build()
        val menuHeader = rootBinding.menuHeader
        val white: Int = R.color.colorWhite
        menuHeader.background = Drawables.Shape(
            backgroundColorId = white,
            rectanglesRadii = Drawables.Corners(radius2 = UiUtils.dpF(7.0f), radius4 = UiUtils.dpF(7.0f))
        ).build()
        baseBottomSheetBinding.root.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = Drawables.Corners(radius1 = UiUtils.dpF(12.0f), radius2 = UiUtils.dpF(12.0f))
        ).build()
        val bottomPanelContent = mainBinding.bottomPanel.content as LinearLayout
        bottomPanelContent.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = Drawables.Corners(radius1 = UiUtils.dpF(12.0f), radius2 = UiUtils.dpF(12.0f))
        ).build()
        mainBinding.mapControlsPanel.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = Drawables.Corners(UiUtils.dpF(12.0f))
        ).build()
        mainBinding.bonusesMainButton.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = Drawables.Corners(UiUtils.dpF(6.0f)),
            borders = Drawables.Border(colorId = R.color.colorLightGrey, indents = Drawables.Corners())
        ).build()
        carClassesView.setSelectListener(CarClassSelectListener(this))
        baseBottomSheetBinding.carClasses.listeners.add(CarClassesScrollListener(this))
        carClassesView.setSelectedCarClassClickListener(SelectedCarClassClickListener(this))
        mainBinding.addressPanel.readyButton.setOnClickListener(ActionClickListener(this, 0))
        mainBinding.addressPanel.readyButton.text = Translations.get("core-actions", "ready")
        (mainBinding.bottomPanel.actionButton as MaterialButton).setOnClickListener(PanelClickListener(this, 0))
        mainBinding.menuButton.setOnClickListener(SharedClickListener(this, 10))
        mainBinding.userLocationButton.setOnClickListener(ButtonClickListener(this, 0))
        pointsView.setAddNewAddressClickListener(AddNewAddressListener(this))
        pointsView.setFirstPointClickListener(FirstPointClickListener(this))
        mainBinding.firstPointView.setPointClickListener(FirstPointViewClickListener(this))
        pointsView.setSecondPointClickListener(SecondPointClickListener(this))
        baseBottomSheetBinding.paymentButton.setOnClickListener(FragmentClickListener(this, 0))
        baseBottomSheetBinding.orderWishes.setOnClickListener(IndexedClickListener(this, 5))
        mainBinding.zoomButtons.setOnPlusClickListener(ZoomInListener(this))
        mainBinding.zoomButtons.setOnMinusClickListener(ZoomOutListener(this))
        mainBinding.createOrder.setOnClickListener(ActionClickListener(this, 1))
        val topGradient = rootBinding.topGradient
        val owner = viewLifecycleOwner
        LifecycleOnGlobalLayoutListener(topGradient, owner, TopGradientLayoutCallback(this))
        mapTypeSelector.setOnSelectListener(MapTypeSelectListener(this))
        rootBinding.tooltipContainer.addView(tooltipController)
        val activity = requireActivity()
        MapExtensions.setRecreateButtonEnabled(
            activity,
            BaseExtensions.orFalse(
                (PreferencesStore.instance.storage as KeyValueStorage).getBoolean("isDeveloperActivityRecreateButtonEnabled")
            )
        )
    }

    fun mapControls(): List<View> {
        return listOf(mainBinding.mapControlsPanel, mainBinding.mapControlsTop, mainBinding.mapControlsBottom)
    }

    fun updateChupaChupsMargin() {
        val halfHeight = CommonExtensions.orZero(rootBinding.chupaChups.height) / 2
        val padding = CommonExtensions.orZero(rootBinding.chupaChups.chupaChupsPaddingInternal)
        val extra = UiUtils.dp(7)
        // Margin = map bottom padding + half the marker height + its internal padding + 7 dp. For
        // example, 300 + 40 + 10 + 21 (7 dp at density 3) = 371 px.
        val margin = chupaChupsBottomMargin + halfHeight + padding + extra
        Logger.verbose("chupaChupsBottomMargin: $margin")
        val chupaChups = rootBinding.chupaChups
        ViewExtensions.setMarginBottom(chupaChups, margin)
    }

    /**
     * Back is handled in order: point picking, open drawer, route reset or exit dialog with a
     * route, open map type selector, then the exit dialog. Every branch returns false.
     */
    override fun onBackPressed(): Boolean {
        // Picking on the map is cancelled first. With fewer than two points, the camera returns to
        // the first point.
        if (isPickingOnMap()) {
            if (points.size < 2) {
                val point = points.getOrNull(0)
                moveCamera(if (point != null) GeoPointExtensions.toLatLng(point) else null, false)
            }
            viewModel.onEvent(MainViewModel.Event.CancelPointPicking)
            return false
        }
        val drawer = rootBinding.navigationDrawer
        if (BaseExtensions.orFalse(drawer.isDrawerOpen(GravityCompat.START))) {
            val navigationDrawer = rootBinding.navigationDrawer
            CommonExtensions.closeDrawer(navigationDrawer)
        } else if (points.size >= 2) {
            if (!isActiveOrder()) {
                viewModel.onEvent(MainViewModel.Event.ResetRoute)
                val location = viewModel.userLocation
                if (location != null) {
                    // After ResetRoute the camera moves to the user location 30 ms later, at zoom
                    // 16 over 200 ms, and only when that location is known.
                    Coroutines.launchDelayed(viewLifecycleOwner.lifecycleScope, 30L) {
                        mapController.animateCamera(MapExtensions.toMapPoint(location), 16.0, 200)
                    }
                }
            } else {
                showExitDialog()
            }
        } else if ((mapTypeSelector as MapTypeSelectorViewImpl).visibility == View.VISIBLE) {
            hideMapTypeSelector()
        } else {
            showExitDialog()
        }
        return false
    }

    fun updateChupaChups() {
        val visible = !isActiveOrder() && !isLoading() && (pointsCount < 2 || isPickingOnMap())
        rootBinding.chupaChups.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        val warning = pickedPointWarning()
        val color = ResourceUtils.color(
            this,
            if (warning == false) R.color.colorDarkChupaChups else R.color.colorRed
        )
        val darkColor = ResourceUtils.color(
            this,
            if (pickedPointWarning() == false) R.color.colorDarkBackground else R.color.colorDarkRed
        )
        val chupaChups = rootBinding.chupaChups
        chupaChups.topPaint.color = color
        chupaChups.bottomPaint.color = darkColor
        chupaChups.invalidate()
    }

    fun updateCreateOrderButton() {
        val allowedWithWarning =
            settingsService.orderPermission().value == Settings.OrderPermission.AllowedWithWarning
        val hasRoute = points.size > 1
        // Calculation only counts once there is a route, meaning at least two points.
        val calculating = BaseExtensions.orFalse(viewModel.isPriceCalculating.value) && hasRoute
        // The shimmer starts only if it is not already running, so repeated updates do not restart
        // it.
        if (calculating && !createOrderShimmer.isAnimating) {
            val createOrder = mainBinding.createOrder
            createOrderShimmer.start(createOrder)
        } else if (!calculating) {
            createOrderShimmer.cancel()
        }
        val notAllowed = settingsService.orderPermission().value != Settings.OrderPermission.Allowed
        val enabled = hasMatchingDrivers() || isScheduled() || isOrderAllowed()
        val outOfZone = viewModel.screenState.value is MainViewModel.ScreenState.OutOfZone
        // Grey when no condition allows ordering, the disabled tint when blocked, otherwise the
        // primary colour.
        val backgroundColor = if (!enabled) {
            R.color.colorLightGrey
        } else if (isBlocked()) {
            R.color.colorDisabled
        } else {
            R.color.colorPrimary
        }
        mainBinding.createOrder.backgroundTintList = AndroidUtils.getColorStateList(requireActivity(), backgroundColor)
        mainBinding.createOrder.rippleColor = AndroidUtils.getColorStateList(requireActivity(), R.color.colorPrimaryRipple)
        mainBinding.createOrder.setTextColor(
            ResourceUtils.color(this, if (isBlocked()) R.color.colorLightBackground else R.color.colorText)
        )
        val buttonText = viewModel.createButtonText.value
        var text: CharSequence
        val title: String
        // Text precedence: price calculation, then createButtonText from the view model, then no
        // drivers while ordering is not plainly Allowed, then blocked, then out of zone, then the
        // default order label.
        if (calculating) {
            title = ResourceUtils.strings().get("calculatingPrice")
            text = title
        } else if (!buttonText.isNullOrEmpty()) {
            title = buttonText
            text = title
        } else if (!hasMatchingDrivers() && notAllowed) {
            title = ResourceUtils.strings().get("noMatchingDrivers")
            text = title
        } else if (isBlocked()) {
            title = ResourceUtils.strings().get("youAreBlocked")
            text = title
        } else if (outOfZone) {
            title = ResourceUtils.strings().get("changeAddress")
            text = title
        } else {
            title = Translations.get("core-actions", "order")
            text = title
        }
        // The force-create hint wins over the extra-order hint. Neither shows while calculating.
        // The force-create hint is also dropped for a scheduled order, when drivers match, or when
        // a custom button text is set.
        val subtitle = if (allowedWithWarning && !hasMatchingDrivers() && !isScheduled() && !calculating
            && buttonText.isNullOrEmpty()
        ) {
            "(" + ResourceUtils.strings().get("forceCreateOrder") + ")"
        } else if (BaseExtensions.orFalse(viewModel.hasActiveOrders.value)) {
            "(" + ResourceUtils.strings().get("oneMore") + ")"
        } else {
            ""
        }
        val button: Button = mainBinding.createOrder
        if (subtitle.isEmpty()) {
            mainBinding.createOrder.insetTop = 0
        } else {
            // With a subtitle the button shows two lines. The span starts at title.length + 1 to
            // skip the newline. For title "Order" and subtitle "(x)" the full text has 9 chars,
            // and the grey, 0.75-size span covers indexes 6 to 9. 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            val fullText = title + "\n" + subtitle
            val spannable = SpannableString(fullText)
            spannable.setSpan(
                ForegroundColorSpan(ResourceUtils.color(this, R.color.colorDarkGrey2)),
                title.length + 1, fullText.length, 33
            )
            spannable.setSpan(RelativeSizeSpan(0.75f), title.length + 1, fullText.length, 33)
            text = spannable
        }
        button.text = text
    }

    fun updateCreateOrderVisibility() {
        // Same condition as updateBottomSheetVisibility. && binds before ||, so where-to mode
        // hides the button only with fewer than two points. INVISIBLE keeps the button's layout
        // space, unlike GONE.
        val visible = !(pointsCount < 2 && isWhereToMode() || isPickingOnMap() || isOutOfZone() || isLoading()
                || isActiveOrder())
        mainBinding.createOrder.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
    }

    fun updateAddressCard() {
        var visible = true
        // During an active order, the card shows only when the selected order is in SearchCar or
        // Preliminary status. With no selected order it is hidden.
        if (isActiveOrder()) {
            val order = viewModel.currentOrders().selectedOrder()
            if (order?.status != OrderStatus.SearchCar) {
                val selectedOrder = viewModel.currentOrders().selectedOrder()
                if (selectedOrder?.status != OrderStatus.Preliminary) {
                    visible = false
                }
            }
        } else if (isLoading() || isPickingOnMap() || pointsCount < 2) {
            visible = false
        }
        val card = baseBottomSheetBinding.cardViewWithAddress
        card.visibility = if (!visible) View.GONE else View.VISIBLE
        val carClasses = baseBottomSheetBinding.carClasses
        // Car classes sit 8 dp below the card, or 12 dp when the card is gone.
        ViewExtensions.setMarginTop(carClasses, if (visible) UiUtils.dp(8) else UiUtils.dp(12))
    }

    fun updateFirstPointView() {
        val firstPointView = mainBinding.firstPointView
        // Shown only with fewer than two points, outside map picking, loading and active orders.
        firstPointView.visibility =
            if (!(pointsCount < 2 && !isPickingOnMap() && !isLoading() && !isActiveOrder())) View.GONE else View.VISIBLE
    }

    fun updatePriceTooltip() {
        val tooltipTarget = carClassesView.tooltipTarget
        val selectedCarClass = viewModel.selectedCarClass.value
        val isFixedPrice = BaseExtensions.orFalse(viewModel.isFixedPriceSelected.value)
        val calculating = BaseExtensions.orFalse(viewModel.isPriceCalculating.value)
        val isIdle = viewModel.screenState.value == MainViewModel.ScreenState.Idle
        // The price is matched by car class id. With no selected class nothing matches, and the
        // tooltip is hidden.
        val entry = viewModel.prices.value.firstOrNull {
            selectedCarClass != null && it.carClass.id == selectedCarClass.id
        }
        val price: Price? = entry?.price
        val tooltipHidden = BaseExtensions.orFalse(viewModel.isPriceTooltipHidden.value)
        // The tooltip shows only for an AnyFixed price in Idle state, with no calculation running,
        // isPriceTooltipHidden not set, and an anchor present. Any other case animates it away.
        if (!calculating && price?.type == Price.PriceType.AnyFixed && isIdle && !tooltipHidden
            && tooltipTarget != null
        ) {
            val text = if (isFixedPrice) {
                "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u0430\u044f \u0441\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c"
            } else {
                "\u041f\u043e \u0442\u0430\u043a\u0441\u043e\u043c\u0435\u0442\u0440\u0443"
            }
            tooltipController.textView.text = text
            tooltipController.hide()
            val tooltip = tooltipController
            val popup = tooltip.popup
            popup.anchor = tooltipTarget
            popup.show(true, true)
            // Any running show or hide animation is cancelled before a new one starts.
            // tooltipAnimation keeps the new one so the next call can cancel it.
            tooltipAnimation?.cancel()
            val paddingBottom = baseBottomSheetBinding.cardViewWithAddress.paddingBottom
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(TooltipShowUpdateListener(paddingBottom, this))
            animator.addListener(TooltipShowListener(this))
            animator.duration = 150L
            animator.start()
            tooltipAnimation = AnimatorCancellable(animator)
        } else {
            tooltipController.hide()
            tooltipAnimation?.cancel()
            val paddingBottom = baseBottomSheetBinding.cardViewWithAddress.paddingBottom
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(TooltipHideUpdateListener(this, paddingBottom))
            animator.addListener(TooltipHideListener(this))
            animator.duration = 150L
            animator.start()
            tooltipAnimation = AnimatorCancellable(animator)
        }
    }

    fun updateBottomSheetVisibility() {
        // Same condition as updateCreateOrderVisibility, but GONE here also drops the sheet's
        // layout space.
        val visible = !(pointsCount < 2 && isWhereToMode() || isPickingOnMap() || isOutOfZone() || isLoading()
                || isActiveOrder())
        val sheetRoot = baseBottomSheetBinding.root
        sheetRoot.visibility = if (visible) View.VISIBLE else View.GONE
        val bottomBackground = mainBinding.bottomsheetBottomBackground
        bottomBackground.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    fun updateTopAlert() {
        val state: TopAlertState
        // Alerts are ranked: blocked, then active orders, then missing permission, then location
        // search, then location found. Only the first matching state is shown.
        if (isBlocked()) {
            state = TopAlertState.Blocked {
                val navController = findNavController()
                val profile = viewModel.clientProfile.value
                val reason = profile?.blockReason ?: ""
                val bundle = Bundle()
                bundle.putString("REASON", reason)
                MiscUtils.navigateSafe(navController, R.id.action_authorizedRootFragment_to_blockReasonFragment, bundle)
            }
        } else if (BaseExtensions.orFalse(viewModel.hasActiveOrders.value)) {
            state = TopAlertState.ActiveOrders {
                viewModel.onEvent(MainViewModel.Event.ShowActiveOrders)
            }
        } else if (locationPermission.status() != PermissionStatus.Granted) {
            state = TopAlertState.PermissionRequired(true) {
                // A permanently denied permission no longer shows the system dialog, so the user
                // is sent to the app settings instead.
                if (locationPermission.status() == PermissionStatus.PermanentlyDenied) {
                    AndroidUtils.openAppSettings(requireActivity())
                } else {
                    locationPermission.launcher.launch(locationPermission.permission, null)
                }
            }
        } else if (!isLocationDetermined()) {
            // Cancelling the pending hide stops a delayed Hidden from overwriting the searching
            // state.
            alertJob?.cancel(null)
            state = TopAlertState.LocationSearching
        } else if (isLocationDetermined() && mainBinding.topAlert.state is TopAlertState.LocationSearching) {
            alertJob = Coroutines.launchDelayed(viewLifecycleOwner.lifecycleScope, 1500L) {
                mainBinding.topAlert.state = TopAlertState.Hidden
            }
            state = TopAlertState.LocationFound
        } else {
            state = TopAlertState.Hidden
        }
        mainBinding.topAlert.state = state
    }

    fun updateMapOverlayButtons() {
        val pointVisibility = pointsView.pointVisibility
        var showBonuses = true
        // A pointVisibility of 2 shows the controls even with a route, loading or an active order.
        // Picking on the map always hides them.
        val pointHidden = pointVisibility == 2
        val locationAvailable = BaseExtensions.orFalse(viewModel.isLocationAvailable.value)
        val showControls = (!isLoading() && !isActiveOrder() && pointsCount < 2 || pointHidden) && !isPickingOnMap()
        val showLocationButton = showControls && locationAvailable
        val userLocationButton = mainBinding.userLocationButton
        userLocationButton.visibility = if (showLocationButton) View.VISIBLE else View.GONE
        val showChips = showControls && viewModel.screenState.value !is MainViewModel.ScreenState.OutOfZone
        val chips = mainBinding.chipRowFirstFixed
        chips.visibility = if (showChips) View.VISIBLE else View.GONE
        val bonusesButton = mainBinding.bonusesMainButton
        if (!isLoading() && !isActiveOrder() && !isPickingOnMap()) {
            val model = viewModel
            // Bonuses show only when enabled both on the bonuses value and in settings, and never
            // during loading, active orders or map picking.
            if (!(model.bonuses.value.isEnabled() && (model.settingsService.bonusesEnabled().value as Boolean))) {
                showBonuses = false
            }
        } else {
            showBonuses = false
        }
        bonusesButton.visibility = if (!showBonuses) View.GONE else View.VISIBLE
    }

    fun updateWhereTo() {
        val isFree = !isPickingOnMap() && !isOutOfZone() && !isLoading() && !isActiveOrder()
        val showWhereTo = pointsCount < 2 && isWhereToMode() && isFree
        val whereToRoot = mainBinding.whereTo.root as ConstraintLayout
        whereToRoot.visibility = if (!showWhereTo) View.GONE else View.VISIBLE
        val chips = mainBinding.chipRowFirstFixed
        val layoutParams = chips.layoutParams as ConstraintLayout.LayoutParams
        val binding = mainBinding
        // The chips anchor above the where-to panel when it shows, otherwise above the bottom
        // sheet. Reassigning layoutParams requests a new layout.
        layoutParams.bottomToTop =
            (if (showWhereTo) binding.whereTo.root as ConstraintLayout else binding.baseBottomSheet.root).id
        chips.layoutParams = layoutParams
        // Styling and the click listener are applied only while where-to is shown.
        if (!showWhereTo) {
            return
        }
        val inputField = mainBinding.whereTo.inputField as View
        val border = Drawables.Border(colorId = R.color.colorLightGrey3)
        val corners = Drawables.Corners(UiUtils.dpF(8.0f))
        val lightBackground: Int = R.color.colorLightBackground
        inputField.background = Drawables.Shape(
            backgroundColorId = lightBackground,
            rectanglesRadii = corners,
            borders = border
        ).build()
        val whereToText = mainBinding.whereTo.whereToText
        val tint = Drawables.Tint.blue
        TextViewUtils.setCompoundDrawable(
            whereToText,
            Drawables.Icon(resId = R.drawable.ic_ring_blue_inner_ratio_10f, tint = tint).build()
        )
        (mainBinding.whereTo.inputField as View).setOnClickListener(PanelClickListener(this, 1))
    }

    fun hideMapTypeSelector() {
        (mapTypeSelector as MapTypeSelectorViewImpl).visibility = View.GONE
        val mapTypeButton = mainBinding.generalViewChooseMapTypeButton
        mapTypeButton.visibility = View.VISIBLE
        val button = mainBinding.generalViewChooseMapTypeButton
        // The selector closes at once, and the map type button fades back in over 250 ms.
        val animator = ObjectAnimator.ofFloat(button, "alpha", 0.0f, 1.0f)
        animator.duration = 250
        animator.start()
    }
}
