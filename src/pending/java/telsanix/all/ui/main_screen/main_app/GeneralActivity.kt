/*
 * Hosts the main ordering screen: a map, an order-building bottom sheet with points, tariffs,
 * wishes and payment, a second bottom sheet for created orders, and a navigation drawer. onCreate
 * injects dependencies, gets six view models from injected factories, inflates the layout, builds
 * the map manager and passes handler objects with this activity to the view models' data, so most
 * screen changes arrive as calls into the re handlers and the handle and apply methods below.
 * Those handlers move the two sheets between states 3 (expanded) and 4 (collapsed), pass heights
 * to the map's a, and show or hide views. Fields such as lastPeekState, isSetupActive,
 * savedSheetState and the animator fields carry state from one call to the next. The lateinit view
 * models, behaviors and map manager are assigned in onCreate, so no handler or click listener may
 * run before the matching assignment there.
 */
package telsanix.all.ui.main_screen.main_app

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.nex3z.notificationbadge.NotificationBadge

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import unnamed.Address
import unnamed.AddressSearchRequest
import unnamed.AppInitializrViewModel
import unnamed.ArrowAnimationListener
import unnamed.BadgeObserver
import unnamed.BadgeUpdate
import unnamed.BeelineDialog
import unnamed.BlockedClickListener
import unnamed.Bonuses
import unnamed.BonusesClickListener
import unnamed.BonusesObserver
import unnamed.CancelReasonsDialog
import unnamed.CarClassesAdapter
import unnamed.CarClassesSmoothScroller
import unnamed.ChatViewModel
import unnamed.ChatViewModelFactory
import unnamed.ChosenAddressObserver
import unnamed.ConfirmDialog
import unnamed.ContextExtensions
import unnamed.CreatedOrderState
import unnamed.CreatedOrdersMainViewModel
import unnamed.CreatedOrdersMapAction
import unnamed.CreatedOrdersStateObserver
import unnamed.CreatedOrdersViewModelFactory
import unnamed.CreatedOrdersViewSize
import unnamed.CurrentOrderViewModel
import unnamed.CurrentOrderViewModelFactory
import unnamed.DateFormatter
import unnamed.DateUtils
import unnamed.DelayedTask
import unnamed.DrawerStateListener
import unnamed.Entrance
import unnamed.EntranceChosenCallback
import unnamed.EntranceFragment
import unnamed.ExpandedTariffInfoDialog
import unnamed.FirstPointCameraMoveListener
import unnamed.FirstPointChosenCallback
import unnamed.FirstPointEntranceCallback
import unnamed.FirstPointMapClickListener
import unnamed.FirstPointPickAction
import unnamed.FirstPointRemovedCallback
import unnamed.FitRouteAction
import unnamed.GooglePayResult
import unnamed.GpsFlashbarHelper
import unnamed.GpsStateObserver
import unnamed.InfoAlertDialog
import unnamed.InitErrorObserver
import unnamed.LastNearestAddressesHolder
import unnamed.LastNearestAddressesHolderImpl
import unnamed.LocationDependViewModel
import unnamed.LocationDependViewModelFactory
import unnamed.LocationSearchState
import unnamed.MainViewClickListener
import unnamed.MapCameraTarget
import unnamed.MapLocationProvider
import unnamed.MultiplePointsEditDialog
import unnamed.NavigationViewClickListener
import unnamed.NightModeObserver
import unnamed.Order
import unnamed.OrderAction
import unnamed.OrderCalculationState
import unnamed.OrderCalculator
import unnamed.OrderCalculatorProvider
import unnamed.OrderCreationState
import unnamed.OrderDetails
import unnamed.OrderOptionsDialog
import unnamed.OrderPointsState
import unnamed.OrderUpdateObserver
import unnamed.OrdersList
import unnamed.OrdersListTask
import unnamed.OrdersPageChangeListener
import unnamed.OrdersPagerAdapter
import unnamed.PaymentMethodsDialog
import unnamed.PlaceholderHideListener
import unnamed.PlaceholderShowListener
import unnamed.PointCameraMoveListener
import unnamed.PrefManager
import unnamed.ProgressDialog
import unnamed.RateMyRideDialog
import unnamed.RateRideObserver
import unnamed.ScrollBackRunnable
import unnamed.ScrollerType
import unnamed.SecondPointSnackbarCallback
import unnamed.SecondaryFeaturesFragment
import unnamed.SecondaryFeaturesScreen
import unnamed.SecondaryFeaturesViewModel
import unnamed.SecondaryFeaturesViewModelFactory
import unnamed.ShakeAnimation
import unnamed.SheetAnimatorHolder
import unnamed.TariffInfoCallback
import unnamed.TariffSelection
import unnamed.TariffSelectionObserver
import unnamed.TextSizeObserver
import unnamed.TypeHouseCallback
import unnamed.TypeHouseDialog
import unnamed.TelsaNixInitializrViewModelFactory
import unnamed.TelsaNixMapManager
import unnamed.TelsaNixSnackbar
import unnamed.UserProfile
import unnamed.UserProfileObserver
import unnamed.ViewAnimations
import unnamed.ViewExtensions
import unnamed.WindowInsetsListener
import unnamed.dk
import unnamed.e2
import unnamed.e22
import unnamed.eb
import unnamed.f9
import unnamed.ge
import unnamed.le
import unnamed.fl
import unnamed.pc
import unnamed.qx
import unnamed.r11
import unnamed.r8
import unnamed.re
import unnamed.w12
import unnamed.y11
import unnamed.y12

import telsanix.all.TelsaNixApplication
import telsanix.all.ui.custom_views.BottomSheetViewPager
import telsanix.all.ui.registration.EnterActivity
import telsanix.taxi.isq.R

/**
 * The fields below hold screen state shared by the handlers; every lateinit one is assigned in
 * onCreate, and reading one earlier throws UninitializedPropertyAccessException.
 */
class GeneralActivity : e2() {

    /**
     * Records whether the created-orders sheet offset was last at or above 0.8, so the arrow fade
     * in handleCreatedOrderState runs only when the offset crosses that mark and not on every
     * slide callback.
     */
    var arrowExpanded = false
    /**
     * Set by playSheetAnimators; stopLocationSearching plays the reverse animation only once this
     * is non-null, that is after showLocationSearching has played the hiding set at least once.
     */
    var navButtonAnimator: ObjectAnimator? = null
    /**
     * Task built for the latest orders list; ordersListObserver cancels the previous task before
     * creating and starting a new one, so this field holds at most one task.
     */
    var ordersPoller: DelayedTask? = null

    /**
     * Two pulse animators for the searching-car circles; the second is started 1500 ms after the
     * first through greyCircleRunnable, and stopSearchCarAnimation cancels both along with the
     * pending runnable.
     */
    var greyCircleAnimator: Animator? = null
    var greyCircleSecondAnimator: Animator? = null
    /**
     * Alpha blink of the progress placeholder started in showLocationSearching; callers check its
     * isStarted through dk.a before running the placeholder hide animation.
     */
    var placeholderAnimator: Animator? = null

    /**
     * Filled by the component's inject call in onCreate, which must come before any use of these
     * injected fields.
     */
    @Inject
    lateinit var prefManager: PrefManager
    @Inject
    lateinit var mainHandler: Handler
    @Inject
    lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder

    /**
     * Each factory is passed with this activity to MediaSessionCompat.a in onCreate to get the
     * matching view model.
     */
    @Inject
    lateinit var currentOrderViewModelFactory: CurrentOrderViewModelFactory
    @Inject
    lateinit var locationDependViewModelFactory: LocationDependViewModelFactory
    @Inject
    lateinit var telsaNixInitializrViewModelFactory: TelsaNixInitializrViewModelFactory
    @Inject
    lateinit var createdOrdersViewModelFactory: CreatedOrdersViewModelFactory
    @Inject
    lateinit var secondaryFeaturesViewModelFactory: SecondaryFeaturesViewModelFactory
    @Inject
    lateinit var chatViewModelFactory: ChatViewModelFactory

    /**
     * When set, orderStateObserver calls b on it as soon as a calculation completes.
     */
    var snackbar: Snackbar? = null
    /**
     * Built by showGpsPermissionFlashbar the first time it is needed and reused on later calls.
     */
    var flashbar: fl? = null
    /**
     * Behavior of the order-building sheet; many handlers set its state to 3 or 4, and
     * GeneralBottomSheetCallback reacts to those changes by updating the collapser, content alpha
     * and map.
     */
    lateinit var generalBottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Behavior of the created-orders sheet; applyCreatedOrdersView sets its peek height and the
     * delayed block in handleCreatedOrderState sets its state.
     */
    lateinit var createdOrdersBottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Assigned right after setContentView; onLocationPermissionGranted checks isInitialized before
     * using it because it is also bound as a click handler.
     */
    lateinit var telsaNixMapManager: TelsaNixMapManager
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    lateinit var appInitializrViewModel: AppInitializrViewModel
    lateinit var secondaryFeaturesViewModel: SecondaryFeaturesViewModel
    lateinit var createdOrdersMainViewModel: CreatedOrdersMainViewModel
    lateinit var locationDependViewModel: LocationDependViewModel

    /**
     * Set by showLocationSearching to block reentry and cleared by stopLocationSearching.
     */
    var isSetupActive = false
    /**
     * True from onPause until late in onResume; showExitConfirmation does nothing while it is set.
     */
    var isPaused = false

    /**
     * Holds two animator groups, index 0 for hiding and index 1 for showing the sheet controls;
     * showLocationSearching builds it once, on its first call.
     */
    var animationPlanner: SheetAnimatorHolder? = null

    /**
     * Created lazily on first access; its init reads the check-location button, so that first
     * access must come after setContentView.
     */
    val locRotator: LocRotator by lazy { LocRotator() }

    /**
     * Starts at -2. showLocationSearching plays the hide set only when the value is not -1 and
     * then sets -1; stopLocationSearching plays the show set only when it is not -2 and then sets
     * -2, so repeated calls do not replay animations.
     */
    var lastPeekState = -2

    /**
     * Built with the activity at construction and built again in onCreate;
     * showGpsPermissionFlashbar uses it to create the flashbar.
     */
    var gpsFlashbarHelper = GpsFlashbarHelper(this)

    /**
     * Sheet state remembered when location search forces the sheet to 4 and restored when the show
     * animation ends; it only ever receives 3 or 4, and starts at 4.
     */
    var savedSheetState = 4

    /**
     * A CarClassesSmoothScroller created once with the application instance as context; the when
     * covers only ScrollerType.Default and would throw NoWhenBranchMatchedException for any other
     * type, while handleTariffSelection sets its a field before each use.
     */
    val carClassesScroller: RecyclerView.y =
        Pair<ScrollerType, Context>(ScrollerType.Default, TelsaNixApplication.getInstance()).let { config ->
            when (config.first) {
                is ScrollerType.Default -> CarClassesSmoothScroller(config, config.second)
                else -> throw NoWhenBranchMatchedException()
            }
        }

    /**
     * Rebuilds the orders pager for each new list: the previous poller is cancelled first so two
     * tasks never run for different lists, a fresh OrdersPagerAdapter gets a mutable copy of the
     * orders, the dot indicator is sized to the order count, and a new OrdersListTask starts after
     * 100 ms.
     */
    val ordersListObserver = re<OrdersList> { orders ->
        ordersPoller?.cancel()
        findViewById<BottomSheetViewPager>(R.id.orders_view_orders_list).adapter =
            OrdersPagerAdapter(f(), orders.getOrders().toMutableList())
        // 16 dp between pages, converted to pixels and truncated; at density 2.625 that is 42 px.
        findViewById<BottomSheetViewPager>(R.id.orders_view_orders_list).pageMargin =
            ContextExtensions.dpToPx(this, 16).toInt()
        findViewById<ScrollingPagerIndicator>(R.id.orders_view_orders_count_indicator)
            .setDotCount(orders.getOrders().size)
        findViewById<ScrollingPagerIndicator>(R.id.orders_view_orders_count_indicator)
            .a(findViewById<BottomSheetViewPager>(R.id.orders_view_orders_list))
        // The task gets the same list the new adapter shows.
        ordersPoller = DelayedTask.create(OrdersListTask(this, orders))
        ordersPoller?.start(100L, TimeUnit.MILLISECONDS)
        findViewById<BottomSheetViewPager>(R.id.orders_view_orders_list).a(OrdersPageChangeListener(this))
    }

    /**
     * All the work for an active created order happens in handleCreatedOrderState.
     */
    val activeOrderObserver = re<CreatedOrderState> { handleCreatedOrderState(it) }

    /**
     * Order status seen by the previous handleCreatedOrderState call; a change into 'search_car'
     * from any other status makes the created-orders sheet expand.
     */
    var lastSheetStatus: String = ""

    val createdOrdersViewObserver = re<CreatedOrdersViewSize> { applyCreatedOrdersView(it) }

    /**
     * Frames the camera on the given route with 120 dp padding; a null list leaves the camera
     * alone.
     */
    val routePointsObserver = re<List<LatLng>> { points ->
        if (points != null) {
            telsaNixMapManager.moveCameraTo(points, ContextExtensions.dpToPx(this, 120).toInt(), null, false)
        }
    }

    /**
     * Reacts to each tariff calculation state. It stops when no TariffSelection is available yet
     * or while the map-pick confirm button is shown. Completion expands the sheet and frames all
     * points once there are two or more; a result updates the route and either handles a
     * multi-line geometry or fits the camera to the route ends; an error only hides the global
     * progress card.
     */
    val orderStateObserver = re<OrderCalculationState> { state ->
        val selection = appInitializrViewModel.getTariffSelectionData().a() as TariffSelection? ?: return@re

        // While a point is being picked on the map, calculation results must not move the camera
        // or the sheet.
        if (ViewExtensions.isVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose))) return@re

        val itemView = findViewById<RecyclerView>(R.id.general_bottomsheet_car_classes_list)
            ?.d(selection.selectedIndex)?.a
        if (itemView == null) {
            findViewById<RecyclerView>(R.id.general_bottomsheet_car_classes_list)?.h(selection.selectedIndex)
        }

        val result = state.result
        val error = state.error

        if (state.isCompleted) {
            snackbar?.b()
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_add_point_button), false)
            // With two or more points the sheet height goes to map.a as its fourth value, as
            // GeneralBottomSheetCallback does on expand, the sheet expands, the camera frames
            // every point with 56 dp padding, the center placeholder hides and the check-location
            // click is removed before the route is drawn.
            if (currentOrderViewModel.getPointsState().points.size >= 2) {
                telsaNixMapManager.map
                    ?.a(0, 0, 0, findViewById<NestedScrollView>(R.id.general_bottomsheet).height)
                generalBottomSheetBehavior.state = 3
                telsaNixMapManager.moveCameraTo(
                    currentOrderViewModel.getPointsState().points,
                    ContextExtensions.dpToPx(this, 56).toInt(), true, true
                )
                ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), false)
                setCheckLocationClick(false)
                telsaNixMapManager.drawRoute()
            }
        }

        // The same two-point rule applies to a fresh result: two or more points pass the full
        // sheet height and expand it, fewer pass only the peek height so the map keeps room for
        // the collapsed sheet.
        if (result != null) {
            if (currentOrderViewModel.getPointsState().points.size >= 2) {
                telsaNixMapManager.map
                    ?.a(0, 0, 0, findViewById<NestedScrollView>(R.id.general_bottomsheet).height)
                generalBottomSheetBehavior.state = 3
            } else {
                telsaNixMapManager.map?.a(0, 0, 0, generalBottomSheetBehavior.peekHeight)
            }
            telsaNixMapManager.updateRoute()

            // A geometry with two or more lines takes this branch; with fewer than two points the
            // red placeholder appears and the first-point marker hides, with two or more the
            // placeholder goes and all point markers show.
            if (result.getGeometry() != null &&
                ViewExtensions.orZero(result.getGeometry().getLines()?.size) > 1
            ) {
                if (currentOrderViewModel.getPointsState().points.size < 2) {
                    ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), true)
                    findViewById<ImageView>(R.id.general_view_placeholder)?.setImageDrawable(
                        ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_red)
                    )
                    telsaNixMapManager.hideFirstPointMarker()
                }
                if (currentOrderViewModel.getPointsState().points.size >= 2) {
                    ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), false)
                    telsaNixMapManager.showPointMarkers()
                }
            } else {
                // Without such geometry the camera is fitted to the route ends; if the map's ready
                // state is missing or not -20, FitRouteAction is queued with doWhenReady to run
                // later, otherwise the bounds are applied right away.
                val manager = telsaNixMapManager
                val mapState = manager.readyState.getState()
                if (mapState == null || mapState != -20) {
                    manager.readyState.doWhenReady(FitRouteAction(manager, manager))
                } else {
                    try {
                        // Only the first and last point build the bounds, with 120 dp padding; any
                        // exception while building or applying them is printed and swallowed so
                        // this handler keeps running.
                        if (manager.points.size >= 2) {
                            val edgePointsBuilder = LatLngBounds.a()
                            val firstPoint = manager.toLatLng(manager.points[0].getCoordinates())
                            val lastPoint = manager.toLatLng(manager.points[manager.points.lastIndex].getCoordinates())
                            edgePointsBuilder.a(firstPoint)
                            edgePointsBuilder.a(lastPoint)
                            val cameraUpdate = dk.a(
                                edgePointsBuilder.a(),
                                ContextExtensions.dpToPx(TelsaNixApplication.getInstance(), 120).toInt()
                            )
                            manager.map?.a(cameraUpdate)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // With a complete route the placeholder, arrival time and brick are hidden and
                // point markers are shown instead.
                if (currentOrderViewModel.getPointsState().points.size >= 2) {
                    ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), false)
                    telsaNixMapManager.showPointMarkers()
                    ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
                    ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
                }
            }
            // The add-point button shows for 2 to 5 points inclusive: 5 points show it, 1 or 6
            // hide it.
            setAddPointButtonVisible(currentOrderViewModel.getPointsState().points.size in 2..5)
        }

        // An error only removes the global progress card; the rest of the screen stays as it was.
        if (error != null) {
            ViewExtensions.setVisible(findViewById<CardView>(R.id.general_view_global_progress_bar), false)
        }
    }

    val orderPointsObserver = re<OrderPointsState> { handleOrderPoints(it) }

    /**
     * Builds three texts from the order details: the wishes summary, the sub text under the first
     * point and the payment line. count is the number of set items among time, passenger name,
     * comment and options; zero gives the generic comment_and_options text, more than one gives
     * the numbered wishes text.
     */
    val orderDetailsObserver = re<OrderDetails> { details ->
        val options = currentOrderViewModel.getSelectedOptions()
        var count = if (details.getTime().isNotEmpty()) 1 else 0
        if (details.getPassengerName().isNotEmpty()) count++
        if (details.getComment().isNotEmpty()) count++
        if (options.isNotEmpty()) count++

        val wishesText: String = if (count != 0) {
            // Exactly one set item gets a text naming it; for example time and comment both set
            // give count 2 and the numbered text instead.
            if (count != 1) {
                getString(R.string.wishes, count)
            } else if (details.getTime().isNotEmpty() && details.getComment().isEmpty()
                && options.isEmpty() && details.getPassengerName().isEmpty()
            ) {
                // A time-only order shows the time, parsed by y12.a with this pattern and passed
                // to DateFormatter.format, instead of a count.
                val telsaNixDate = y12.a(details.getTime(), DateFormatter.ofPattern("yyyy-M-d H:m"))
                getString(R.string.time_of_order, DateFormatter.format(telsaNixDate))
            } else if (details.getTime().isEmpty() && details.getComment().isNotEmpty()
                && options.isEmpty() && details.getPassengerName().isEmpty()
            ) {
                getString(R.string.comment_only, details.getComment())
            } else if (details.getTime().isEmpty() && details.getComment().isEmpty()
                && options.isNotEmpty() && details.getPassengerName().isEmpty()
            ) {
                // Options are joined with ', ' and the last two characters removed: for options A
                // and B the builder holds 'A, B, ' (length 6, lastIndex 5), and delete(4, 6)
                // leaves 'A, B'.
                val builder = StringBuilder()
                for (option in options) {
                    builder.append(option)
                    builder.append(", ")
                }
                // drop the trailing separator
                if (builder.length >= 2) {
                    builder.delete(builder.lastIndex - 1, builder.length)
                }
                getString(R.string.order_wishes_textf_options, builder.toString())
            } else if (details.getTime().isEmpty() && details.getComment().isEmpty()
                && options.isEmpty() && details.getPassengerName().isNotEmpty()
            ) {
                getString(R.string.order_wishes_textf_another_person_will_ride, details.getPassengerName())
            } else {
                getString(R.string.wishes, count)
            }
        } else {
            getString(R.string.comment_and_options)
        }
        findViewById<TextView>(R.id.general_bottomsheet_wishes_text)?.text = wishesText

        var subText: String
        // A time that DateUtils accepts with this pattern becomes the sub text: when
        // parsedDate.e.g, d() and e.e all equal those of the current moment from w12, only hour
        // and two-digit minutes are shown; otherwise parsedDate.e.g and
        // DateUtils.monthName(parsedDate.d()) are put in front.
        if (DateUtils.isValid(details.getTime(), "yyyy-M-d HH:mm")) {
            val date = details.getTime()
            val currentTimeMillis = System.currentTimeMillis()
            val parsedDate = DateUtils.parse(date, "yyyy-M-d HH:mm")
            val now = w12.b(currentTimeMillis).a(e22.d()).e
            subText = if (parsedDate.e.g == now.e.g && parsedDate.d() == now.d() && parsedDate.e.e == now.e.e) {
                "${parsedDate.f.e}:${DateUtils.twoDigits(parsedDate.f.f)}"
            } else {
                "${parsedDate.e.g} ${DateUtils.monthName(parsedDate.d())} , " +
                        "${parsedDate.f.e}:${DateUtils.twoDigits(parsedDate.f.f)}"
            }
        } else {
            subText = ""
        }
        // The first point note follows the time after a bullet when both exist, as in '14:05 •
        // Gate 2'; a note alone becomes the whole sub text.
        if (subText.isNotEmpty() && details.getFirstPointNote().isNotEmpty()) {
            subText = "$subText \u2022 ${details.getFirstPointNote()}"
        } else if (details.getFirstPointNote().isNotEmpty()) {
            subText = details.getFirstPointNote()
        } else if (subText.isEmpty()) {
            subText = ""
        }

        // With no sub text, the number of last nearest addresses is shown; the holder must be a
        // LastNearestAddressesHolderImpl, since the cast throws for any other implementation.
        if (subText.isNotEmpty()) {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), true)
            findViewById<TextView>(R.id.general_view_first_point_sub_text)?.text = subText
        } else if ((lastNearestAddressesHolder as LastNearestAddressesHolderImpl).addresses.isNotEmpty()) {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), true)
            findViewById<TextView>(R.id.general_view_first_point_sub_text)?.text = getString(
                R.string.addresses_nearest,
                (lastNearestAddressesHolder as LastNearestAddressesHolderImpl).addresses.size
            )
        } else {
            // With neither a time, a note nor nearest addresses, the sub text line is hidden and
            // emptied.
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), false)
            findViewById<TextView>(R.id.general_view_first_point_sub_text)?.text = ""
        }

        // The first matching rule picks the payment line: a card id beats everything, then
        // corporate with no payment type and no pin, then 'beeline.kg' without pin, then any pin
        // code, then 'google_pay', and cash last. For example 'google_pay' together with a pin
        // code shows the pin-code line, because that check comes first.
        if (details.getCardId().isNotEmpty()) {
            setPaymentMethod(
                currentOrderViewModel.getPaymentCard().title,
                ContextExtensions.getDrawableCompat(this, currentOrderViewModel.getPaymentCard().type.getIconRes())
            )
        } else if (details.getPaymentType().isEmpty() && details.isCorporate() && details.getPinCode().isEmpty()) {
            setPaymentMethod(
                getString(R.string.pay_from_corp),
                ContextExtensions.getDrawableCompat(this, R.drawable.ic_cash_vector_new_corp)
            )
        } else if (details.getPaymentType() == "beeline.kg" && details.getPinCode().isEmpty()) {
            setPaymentMethod(
                getString(R.string.beeline_payment_method),
                ContextExtensions.getDrawableCompat(this, R.drawable.images)
            )
        } else if (details.getPinCode().isNotEmpty()) {
            setPaymentMethod(
                getString(R.string.payment_method_pin_code),
                ContextExtensions.getDrawableCompat(this, R.drawable.ic_pin_code)
            )
        } else if (details.getPaymentType() == "google_pay") {
            setPaymentMethod(
                getString(R.string.google_pay),
                ContextExtensions.getDrawableCompat(this, R.drawable.googlepay_button_content)
            )
        } else {
            setPaymentMethod(
                getString(R.string.cash),
                ContextExtensions.getDrawableCompat(this, R.drawable.ic_cash_vector_new)
            )
        }
    }

    /**
     * All order creation handling happens in handleOrderCreation.
     */
    val orderCreationObserver = re<OrderCreationState> { handleOrderCreation(it) }

    /**
     * Receives the map-choose pair from getMapChooseData in observeScreenData and passes it to
     * handleLocationState.
     */
    val paymentObserver = re<Pair<Boolean, Int>> { handleLocationState(it) }

    /**
     * Switches the center placeholder between searching and idle. Searching hides the arrival
     * time, brick and round images and runs the 650 ms appearance on the progress image; idle runs
     * the 350 ms one with PlaceholderHideListener unless placeholderAnimator is running.
     * isChoosingOnMap is the first value of the map-choose pair, passed through dk.a, and only
     * goes to that listener.
     */
    val locationStateObserver = re<LocationSearchState> { state ->
        val isChoosingOnMap = dk.a((currentOrderViewModel.getMapChooseData().a() as Pair<*, *>?)?.first as Boolean?)
        if (state.isSearching()) {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_round), false)
            ViewExtensions.cancelPendingAnimations()
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_progress), true)
            ViewExtensions.animateAppearance(
                findViewById<ImageView>(R.id.general_view_placeholder_progress),
                0, 1, 2, 1, 0, 650, PlaceholderShowListener(this)
            )
        } else {
            ViewExtensions.cancelPendingAnimations()
            if (!dk.a(placeholderAnimator?.isStarted)) {
                ViewExtensions.animateAppearance(
                    findViewById<ImageView>(R.id.general_view_placeholder_progress),
                    1, 1, 2, 1, 0, 350, PlaceholderHideListener(this, this, isChoosingOnMap, state)
                )
            }
        }

        // Once searching ends, the location button finishes its turn; while searching the same
        // three views are hidden again.
        if (!state.isSearching()) {
            rotateLocationButton()
        } else {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_round), false)
        }
    }

    /**
     * Frames target.points with 56 dp padding, passing target.focus on to moveCameraTo; a null
     * target is skipped.
     */
    val mapCameraObserver = re<MapCameraTarget> { target ->
        if (target != null) {
            telsaNixMapManager.moveCameraTo(target.points, ContextExtensions.dpToPx(this, 56).toInt(), target.focus, true)
        }
    }

    /**
     * Posted 1500 ms after the first circle starts, so the two pulses run out of phase;
     * stopSearchCarAnimation removes it while it is still pending.
     */
    val greyCircleRunnable = Runnable {
        greyCircleSecondAnimator = createGreyCircleAnimator()
        greyCircleSecondAnimator?.start()
    }

    /**
     * OrderOptionsDialog is added under the tag 'All order options' only when the lookup for that
     * tag yields no pc, so a second one is not added while one is found.
     */
    fun showOrderOptionsDialog() {
        val fragment = f().a("All order options")
        if ((fragment as? pc) == null) {
            OrderOptionsDialog.newInstance().a(f(), "All order options")
        }
    }

    /**
     * Shows the server-connection-lost text; this method never hides it.
     */
    fun showServerConnectionLost() {
        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_server_connection_lost), true)
    }

    /**
     * Checks the order before creating it and stops at the first failing check: no points give a
     * 3000 ms snackbar; the 'without_second_point_new' flag with fewer than two points prompts for
     * a second point; a needed house number opens TypeHouseDialog; a required, empty entrance
     * opens EntranceFragment. Only when all pass does createOrder run.
     */
    fun handleCreateOrderClick() {
        if (currentOrderViewModel.getPointsState().points.isEmpty()) {
            TelsaNixSnackbar.make(
                findViewById<DrawerLayout>(R.id.general_view_navigation_drawer),
                getString(R.string.choose_pls_first_point),
                3000
            ).h()
            return
        }
        // With this preference true and one point, no order is created; the snackbar is anchored
        // to the address card.
        if (prefManager.getBoolean("without_second_point_new")
            && currentOrderViewModel.getPointsState().points.size < 2
        ) {
            val pleaseEditSecondPoint = TelsaNixSnackbar.make(
                findViewById<View>(R.id.general_view_card_view_with_address),
                getString(R.string.choose_pls_second_point),
                0
            )
            // The snackbar action opens the second-point address search directly.
            pleaseEditSecondPoint.a(R.string.choose_seconmd_point) { onSecondPointClick() }
            pleaseEditSecondPoint.h()
            // The collapser is shaken with ShakeAnimation's listener attached so the user's eye
            // goes to the sheet.
            val shake = ShakeAnimation(findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser))
            val shakeAnimator = ViewExtensions.createShakeAnimator(shake.view, 50, 1)
            shakeAnimator.addListener(shake.listener)
            shakeAnimator.start()
            // snackbarCallback builds a new SecondPointSnackbarCallback on each call, so every
            // snackbar gets its own.
            pleaseEditSecondPoint.addCallback(snackbarCallback())
            return
        }
        // When a house number is needed, order creation does not run in this call;
        // TypeHouseCallback gets this activity.
        if (currentOrderViewModel.needsHouseNumber()) {
            TypeHouseDialog.newInstance(TypeHouseCallback(this)).a(f(), "TypeHouse")
        } else {
            if (prefManager.getBoolean("requery_entry_entrance_new")
                && currentOrderViewModel.needsEntrance()
                && currentOrderViewModel.getEntrance().isEmpty()
            ) {
                // The container is painted almost white before the fragment is shown;
                // onBackPressed paints it transparent again once f().b() returns 0.
                findViewById<FrameLayout>(R.id.general_view_fragment_container).setBackgroundColor(
                    ContextExtensions.getColorCompat(this, R.color.colorAlmostWhite)
                )
                val editFragment = EntranceFragment.newInstance(
                    EntranceChosenCallback(this),
                    currentOrderViewModel.getPointsState().points[0].getTitle(),
                    currentOrderViewModel.getEntrance()
                )
                ViewExtensions.showInContainer(
                    editFragment, f(), "EntranceFragment",
                    R.id.general_view_fragment_container, animate = false
                )
                return
            }
            currentOrderViewModel.createOrder()
        }
    }

    fun snackbarCallback() = SecondPointSnackbarCallback(this)

    /**
     * Ignored while the map-pick confirm button is visible. The search opens only when the GPS
     * data holds true and f().a finds no 'TypeAddressNewFragment', so with GPS off a tap does
     * nothing here. The address, entrance and removal callbacks all get this activity, and the
     * point color is red for the first point.
     */
    fun onFirstPointClick() {
        if (ViewExtensions.isVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose))) return
        if (ViewExtensions.orFalse(appInitializrViewModel.getGpsEnabledData().a() as Boolean?)
            && f().a("TypeAddressNewFragment") == null
        ) {
            val entrance = currentOrderViewModel.getEntrance()
            val onEntranceChosen = FirstPointEntranceCallback(this)
            val onAddressChosen = FirstPointChosenCallback(this)
            val onRemovePoint = FirstPointRemovedCallback(this)
            val title = getString(R.string.type_address_from)
            val address = currentOrderViewModel.getPointAddress(0)
            secondaryFeaturesViewModel.openAddressSearch(
                AddressSearchRequest(
                    onAddressChosen = onAddressChosen,
                    isFirstPoint = true,
                    showCurrentLocation = true,
                    onRemovePoint = onRemovePoint,
                    entrance = entrance,
                    onEntranceChosen = onEntranceChosen,
                    address = address,
                    pointColor = R.color.colorRed,
                    title = title
                )
            )
            findViewById<FrameLayout>(R.id.general_view_fragment_container).setBackgroundColor(
                ContextExtensions.getColorCompat(this, R.color.colorAlmostWhite)
            )
        }
    }

    /**
     * Brings back the normal ordering layout, the reverse of setupBottomSheetForStep: sheet,
     * create button, payment, collapser, second point and first point container show, and the
     * map-pick confirm button hides. The collapser relayouts after its visibility change.
     */
    fun showBottomSheetControls() {
        ViewExtensions.setVisible(findViewById<NestedScrollView>(R.id.general_bottomsheet), true)
        ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_create_order_button), true)
        ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_bottomsheet_payment), true)
        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_bottomsheet_payment_text), true)
        ViewExtensions.setVisible(findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser), true)
        findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.requestLayout()
        ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), false)
        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_second_point_text), true)
        ViewExtensions.setVisible(findViewById<LinearLayout>(R.id.general_view_first_point_container), true)
        ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_bottomsheet_payment), true)
    }

    /**
     * Swaps the map type card back to its button with a 250 ms show animation; when the card is
     * already hidden nothing happens, so dispatchTouchEvent and onBackPressed can call it freely.
     */
    fun hideMapTypeCard() {
        if (ViewExtensions.isVisible(findViewById<View>(R.id.map_type_card_view_layout))) {
            ViewExtensions.setVisible(findViewById<View>(R.id.map_type_card_view_layout), false)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_choose_map_type_button), true)
            ViewExtensions.createShowAnimator(
                findViewById<ImageView>(R.id.general_view_choose_map_type_button), 250, 0
            ).start()
        }
    }

    /**
     * The handler is passed to a only when the data reports no observers, so it is not added twice
     * after showLocationSearching passed it to b.
     */
    fun observeLocationStateIfNeeded() {
        if (!locationDependViewModel.getLocationStateData().hasObservers()) {
            locationDependViewModel.getLocationStateData().a(this, locationStateObserver)
        }
    }

    /**
     * If f9.a for CALL_PHONE returns anything but 0, r8.a gets request code 24, and
     * onRequestPermissionsResult dials when that code comes back with a first result of 0;
     * otherwise ACTION_CALL starts at once with the dispatcher phone from preferences.
     */
    fun callPhoneFromActivity() {
        if (f9.a(this, "android.permission.CALL_PHONE") != 0) {
            r8.a(this, arrayOf("android.permission.CALL_PHONE"), 24)
        } else {
            val uri = Uri.parse("tel: ${prefManager.getDispatcherPhone()}")
            startActivity(Intent("android.intent.action.CALL", uri))
        }
    }

    /**
     * Starts EnterActivity with a 'loginOtherFirm' extra; finish is not called, so this activity
     * stays behind it.
     */
    fun openEnterActivity() {
        val intent = Intent(this, EnterActivity::class.java)
        intent.putExtra("loginOtherFirm", "...")
        startActivity(intent)
    }

    /**
     * With up to two points the address search edits index 1 directly: choosing an address sets
     * point 1 and removing clears it. With three or more points MultiplePointsEditDialog opens
     * instead. Neither path runs while 'TypeAddressNewFragment' is added.
     */
    fun onSecondPointClick() {
        val canOpenEditor = !ViewExtensions.isFragmentAdded(this, "TypeAddressNewFragment")
        if (currentOrderViewModel.getPointsState().points.size <= 2 && canOpenEditor) {
            val onAddressChosen: (Address) -> Unit = { address ->
                currentOrderViewModel.setPoint(1, address)
            }
            val onRemovePoint: () -> Unit = { currentOrderViewModel.removePoint(1) }
            val title = getString(R.string.type_address_what_way)
            val address = currentOrderViewModel.getPointAddress(1)
            secondaryFeaturesViewModel.openAddressSearch(
                AddressSearchRequest(
                    onAddressChosen = onAddressChosen,
                    isFirstPoint = false,
                    showCurrentLocation = true,
                    onRemovePoint = onRemovePoint,
                    address = address,
                    title = title
                )
            )
            findViewById<FrameLayout>(R.id.general_view_fragment_container).setBackgroundColor(
                ContextExtensions.getColorCompat(this, R.color.colorAlmostWhite)
            )
        } else if (canOpenEditor) {
            MultiplePointsEditDialog.newInstance(null).a(f(), "MultiplePointsEditDialog")
        }
    }

    /**
     * The drawer at gravity 8388611 opens only when the f check for that gravity is false; an
     * IllegalArgumentException from these drawer calls is printed instead of rethrown.
     */
    fun openNavigationDrawer() {
        try {
            if (!findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).f(8388611)) {
                findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).g(8388611)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * The positive action calls the superclass onBackPressed directly, so this class's override
     * does not run again and the screen is left; nothing is shown while paused.
     */
    fun showExitConfirmation() {
        if (isPaused) return
        val message = getString(R.string.are_you_really_want_to_exit_app)
        val exitAction: () -> Unit = { super@GeneralActivity.onBackPressed() }
        val dialog = ConfirmDialog()
        dialog.positiveAction = exitAction
        dialog.negativeAction = null
        dialog.title = ""
        dialog.description = ""
        dialog.message = message
        dialog.cancelable = true
        dialog.a(f(), "exitApp")
    }

    /**
     * The flashbar is built once through gpsFlashbarHelper and shown, while an existing one is
     * shown again only when orFalse of current.a.c() is false. Afterwards the first point text
     * becomes cant_find_address and, unless placeholderAnimator is running, the progress image
     * runs its 350 ms hide and is set invisible when it ends.
     */
    fun showGpsPermissionFlashbar() {
        val current = flashbar
        if (current == null) {
            flashbar = gpsFlashbarHelper.buildFlashbar()
            val created = flashbar
            if (created != null) {
                created.a.b(created.c.j0)
            }
        } else if (!ViewExtensions.orFalse(current.a.c())) {
            val shown = flashbar
            if (shown != null) {
                shown.a.b(shown.c.j0)
            }
        }
        findViewById<TextView>(R.id.general_view_first_point_text).text = getString(R.string.cant_find_address)
        ViewExtensions.cancelPendingAnimations()
        if (!dk.a(placeholderAnimator?.isStarted)) {
            ViewExtensions.animateAppearance(
                findViewById<ImageView>(R.id.general_view_placeholder_progress),
                1, 1, 2, 1, 0, 350,
                object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_progress), false)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                }
            )
        }
    }

    /**
     * Stops the endless spin and finishes it over 300 ms at the next multiple of 90 degrees. For
     * rotation 130 the remainder is 40 and the target 90 - 40 + 130 = 180; at an exact multiple
     * nothing is animated.
     */
    fun rotateLocationButton() {
        val rotator = locRotator
        rotator.locAnimator.cancel()
        val rotation = findViewById<ImageView>(R.id.general_view_check_location_button).rotation
        val step = 90f
        val remainder = rotation % step
        // finish the turn to the nearest right angle
        if (remainder != 0.0f) {
            ViewExtensions.createFloatAnimator(
                findViewById<ImageView>(R.id.general_view_check_location_button),
                "rotation", rotation, step - remainder + rotation, 300L
            ).start()
        }
    }

    /**
     * Cancels both circle pulses and the pending second start, then sets both circles to scale 0
     * so they disappear even if an animator stopped mid-pulse.
     */
    fun stopSearchCarAnimation() {
        greyCircleAnimator?.cancel()
        greyCircleSecondAnimator?.cancel()
        mainHandler.removeCallbacks(greyCircleRunnable)
        findViewById<ImageView>(R.id.general_view_grey_circle).scaleX = 0f
        findViewById<ImageView>(R.id.general_view_grey_circle).scaleY = 0f
        findViewById<ImageView>(R.id.general_view_grey_circle_second).scaleX = 0f
        findViewById<ImageView>(R.id.general_view_grey_circle_second).scaleY = 0f
    }

    /**
     * The first and second point texts open their address searches; handleLocationState and
     * onBackPressed may later replace the first point listener.
     */
    fun setupPointClickListeners() {
        findViewById<LinearLayout>(R.id.general_view_first_point_container)
            .setOnClickListener { onFirstPointClick() }
        findViewById<TextView>(R.id.general_view_second_point_text)
            .setOnClickListener { onSecondPointClick() }
    }

    /**
     * Handles two action types from the created-orders view model and ignores any other. Type -3
     * asks for confirmation, with different text once a driver is assigned, and on confirm opens
     * CancelReasonsDialog with the action's callback. Type -6 carries a (Boolean, String) pair:
     * true shows the wait_for_cancel ProgressDialog under 'progDial'; false calls a(false, false)
     * on the pc under 'progDial', if any, and shows a non-empty message in InfoAlertDialog.
     */
    fun handleCreatedOrderAction(action: OrderAction) {
        val type = action.type
        if (type != -6) {
            if (type == -3) {
                // payload and callback are cast without checks; an action of type -3 with other
                // types throws ClassCastException here.
                val order = action.payload as Order
                @Suppress("UNCHECKED_CAST")
                val onReasonChosen = action.callback as (String, Int) -> Unit
                val showCancelReasons: () -> Unit = {
                    CancelReasonsDialog.newInstance(order.getId(), onReasonChosen).a(f(), "Cancelreasons")
                }
                val alertText = if (!order.isDriverAssigned()) {
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel)
                } else {
                    getString(R.string.current_orders_sec_text_are_you_sure_to_cancel_driver_found)
                }
                val dialog = ConfirmDialog()
                dialog.positiveAction = showCancelReasons
                dialog.negativeAction = null
                dialog.title = ""
                dialog.description = ""
                dialog.message = alertText
                dialog.cancelable = true
                dialog.a(f(), "Cancel Alert")
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            val result = action.payload as Pair<Boolean, String>
            if (result.first) {
                ProgressDialog.newInstance(getString(R.string.wait_for_cancel)).a(f(), "progDial")
            } else {
                val progressDialog = f().a("progDial") as? pc
                progressDialog?.a(false, false)
                if (result.second.isNotEmpty()) {
                    InfoAlertDialog.newInstance(result.second).a(f(), "TelsaNixInfoAlert")
                }
            }
        }
    }

    /**
     * With true, every building-screen handler is passed with this activity to a on its data; with
     * false, the same handlers go to b. handleOrderCreation calls it with false once an order
     * exists.
     */
    fun observeScreenData(value: Boolean) {
        if (value) {
            currentOrderViewModel.getOrderStateData().a(this, orderStateObserver)
            currentOrderViewModel.getPointsData().a(this, orderPointsObserver)
            currentOrderViewModel.getDetailsData().a(this, orderDetailsObserver)
            currentOrderViewModel.getCreationData().a(this, orderCreationObserver)
            currentOrderViewModel.getMapChooseData().a(this, paymentObserver)
            currentOrderViewModel.getMapCameraData().a(this, mapCameraObserver)
            locationDependViewModel.getLocationStateData().a(this, locationStateObserver)
        } else {
            currentOrderViewModel.getOrderStateData().b(orderStateObserver)
            currentOrderViewModel.getPointsData().b(orderPointsObserver)
            currentOrderViewModel.getDetailsData().b(orderDetailsObserver)
            currentOrderViewModel.getCreationData().b(orderCreationObserver)
            currentOrderViewModel.getMapCameraData().b(mapCameraObserver)
            locationDependViewModel.getLocationStateData().b(locationStateObserver)
        }
    }

    /**
     * Closes the map type card on any touch outside it and consumes that touch; touches inside, or
     * while the card is hidden, go to the superclass. Coordinates are compared in screen space: a
     * card at (40, 300) sized 200 by 100 closes on a touch at rawY 420, since 420 > 300 + 100. Any
     * exception falls back to the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            val rawX = ev.rawX
            val rawY = ev.rawY
            if (findViewById<View>(R.id.map_type_card_view_layout) == null) {
                super.dispatchTouchEvent(ev)
            }
            val card = findViewById<View>(R.id.map_type_card_view_layout)
            if (card != null && card.visibility == View.VISIBLE) {
                val location = IntArray(2)
                card.getLocationOnScreen(location)
                val cardX = location[0].toFloat()
                val cardWidth = ViewExtensions.intOrDefault(findViewById<View>(R.id.map_type_card_view_layout)?.width, 0)
                val cardY = location[1].toFloat()
                val cardHeight = findViewById<View>(R.id.map_type_card_view_layout).height
                // a touch outside of the map type card closes it
                if (rawX < cardX || rawX > cardX + cardWidth || rawY < cardY || rawY > cardY + cardHeight) {
                    hideMapTypeCard()
                    true
                } else {
                    super.dispatchTouchEvent(ev)
                }
            } else {
                super.dispatchTouchEvent(ev)
            }
        } catch (e: Exception) {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Handles only request code 78. RESULT_CANCELED (0) returns at once. RESULT_OK (-1) turns the
     * PaymentData byte array extra into a y11 through its CREATOR, or null when the extra is
     * missing; result code 1 passes r11.a(data) as the status. Both report to onGooglePayResult
     * with true as the first value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 0) return
        if (requestCode == 78) {
            if (resultCode == -1) {
                if (data == null) return
                val creator = y11.CREATOR
                val bytes = data.getByteArrayExtra("com.google.android.gms.wallet.PaymentData")
                val paymentData: y11? = if (bytes == null) {
                    null
                } else {
                    dk.a(creator)
                    val parcel = Parcel.obtain()
                    parcel.unmarshall(bytes, 0, bytes.size)
                    // unmarshall leaves the parcel position at the end of the data, so it must be
                    // rewound to 0 before createFromParcel can read anything.
                    parcel.setDataPosition(0)
                    val created = creator.createFromParcel(parcel)
                    // The parcel is recycled once the object is built, returning it to the pool
                    // obtain takes from.
                    parcel.recycle()
                    created
                }
                currentOrderViewModel.onGooglePayResult(GooglePayResult(true, paymentData, null))
            } else if (resultCode == 1) {
                if (data == null) return
                val status = r11.a(data)
                currentOrderViewModel.onGooglePayResult(GooglePayResult(true, null, status))
            }
        }
    }

    /**
     * The first matching case handles back. When f().b() is not 0 the keyboard closes, each
     * SecondaryFeaturesScreen gets onScreenClosed, the superclass handles back, and when f().b()
     * then returns 0 the container and status bar turn transparent. Otherwise a
     * 'FavoriteAddresses' fragment goes through c in a transaction, an open drawer closes, two or
     * more points cancel map picking or return to first-point editing, and fewer points hide the
     * map card, call a(false, false) on 'EditEntrance', or ask to exit.
     */
    override fun onBackPressed() {
        if (f().b() != 0) {
            ContextExtensions.hideKeyboard(this)
            for (fragment in f().c()) {
                // The cast expects every SecondaryFeaturesScreen to be a
                // SecondaryFeaturesFragment; any other implementation throws here.
                if (fragment is SecondaryFeaturesScreen) {
                    (fragment as SecondaryFeaturesFragment).viewModel.onScreenClosed()
                }
            }
            super.onBackPressed()
            if (f().b() == 0) {
                findViewById<FrameLayout>(R.id.general_view_fragment_container).setBackgroundColor(
                    ContextExtensions.getColorCompat(this, R.color.colorFullTransparent)
                )
                // From API 23 the container gets an 18 dp top padding; earlier versions keep their
                // padding.
                if (Build.VERSION.SDK_INT >= 23) {
                    findViewById<FrameLayout>(R.id.general_view_fragment_container)
                        .setPadding(0, ContextExtensions.dpToPx(this, 18).toInt(), 0, 0)
                }
                ViewExtensions.setStatusBarColor(
                    window,
                    ContextExtensions.getColorCompat(this, R.color.colorFullTransparent)
                )
            }
            return
        }
        // The cast to pc? throws if something of another type is stored under 'EditEntrance'.
        val editEntrance = f().a("EditEntrance") as pc?
        val favoriteAddresses = f().a("FavoriteAddresses")
        if (favoriteAddresses != null) {
            val transaction = f().a()
            transaction.a(
                R.animator.fragment_open_enter,
                R.animator.fragment_open_exit,
                R.animator.fragment_close_enter,
                R.animator.fragment_close_exit
            )
            transaction.c(favoriteAddresses)
            transaction.a(null as String?)
            transaction.a()
        }
        val drawer = findViewById<DrawerLayout>(R.id.general_view_navigation_drawer)
        // dk.a of drawer?.e(8388611) decides whether closeDrawer runs; a missing drawer is handed
        // to dk.a as null.
        if (dk.a(drawer?.e(8388611))) {
            closeDrawer()
        } else if (currentOrderViewModel.getPointsState().points.size >= 2) {
            if (findViewById<MaterialButton>(R.id.general_view_commit_map_choose).visibility == View.VISIBLE) {
                currentOrderViewModel.cancelMapChoose()
            } else {
                // Only a created-orders state of -240 leads to the exit prompt; any other or
                // missing value returns to editing the first point: the map follows location, the
                // first point container gets FirstPointMapClickListener, the red placeholder shows
                // and the map is cleared.
                val state = createdOrdersMainViewModel.getStateData().a() as Int?
                if (state == null || state != -240) {
                    currentOrderViewModel.setEditingFirstPoint(true)
                    telsaNixMapManager.setFollowLocation(true)
                    findViewById<LinearLayout>(R.id.general_view_first_point_container)
                        .setOnClickListener(FirstPointMapClickListener(this))
                    ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), true)
                    findViewById<ImageView>(R.id.general_view_placeholder)?.setImageDrawable(
                        ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_red)
                    )
                    telsaNixMapManager.hideFirstPointMarker()
                    telsaNixMapManager.clearMap()
                } else {
                    showExitConfirmation()
                }
            }
        } else {
            // With fewer than two points, an open map type card closes first, then an
            // 'EditEntrance' pc gets a(false, false), and only then does the exit prompt show.
            if (findViewById<View>(R.id.map_type_card_view_layout).visibility == View.VISIBLE) {
                hideMapTypeCard()
            } else if (editEntrance != null) {
                editEntrance.a(false, false)
            } else {
                showExitConfirmation()
            }
        }
    }

    /**
     * The order of steps matters: fields are injected before any is read, the saved language under
     * 'uslge' is applied, the calculator is initialized before currentOrderViewModel gets it, all
     * view models exist before setContentView and the map manager, and handlers are passed to the
     * data only after those are assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewExtensions.setStatusBarColor(window, ContextExtensions.getColorCompat(this, R.color.colorFullTransparent))

        TelsaNixApplication.getInstance().getAppComponent().inject(this)

        if (prefManager.getString("uslge").isNotEmpty()) {
            ViewExtensions.applyLocale(this, prefManager.getString("uslge"))
        }

        // The provider result is cast to OrderCalculator, so another type throws before any view
        // model is created.
        val calculator = OrderCalculatorProvider.get(this) as OrderCalculator
        calculator.initialize()

        // Each view model comes from MediaSessionCompat.a with this activity and its factory, then
        // a with the class, and is cast to the field's type.
        createdOrdersMainViewModel = MediaSessionCompat.a(this, createdOrdersViewModelFactory)
            .a(CreatedOrdersMainViewModel::class.java) as CreatedOrdersMainViewModel
        createdOrdersMainViewModel.getActionsData().a(this, re<OrderAction> { handleCreatedOrderAction(it) })

        currentOrderViewModel = MediaSessionCompat.a(this, currentOrderViewModelFactory)
            .a(CurrentOrderViewModel::class.java) as CurrentOrderViewModel
        currentOrderViewModel.attachCalculator(calculator)

        MediaSessionCompat.a(this, chatViewModelFactory).a(ChatViewModel::class.java)

        appInitializrViewModel = MediaSessionCompat.a(this, telsaNixInitializrViewModelFactory)
            .a(AppInitializrViewModel::class.java) as AppInitializrViewModel

        secondaryFeaturesViewModel = MediaSessionCompat.a(this, secondaryFeaturesViewModelFactory)
            .a(SecondaryFeaturesViewModel::class.java) as SecondaryFeaturesViewModel

        locationDependViewModel = MediaSessionCompat.a(this, locationDependViewModelFactory)
            .a(LocationDependViewModel::class.java) as LocationDependViewModel

        // Initialization starts with false before the layout is inflated.
        appInitializrViewModel.initialize(false)

        setContentView(R.layout.layout_for_general)

        // The map manager gets weak references to this activity and a new MapLocationProvider, so
        // its own references do not keep them reachable.
        telsaNixMapManager = TelsaNixMapManager(WeakReference(this), WeakReference(MapLocationProvider(this)))

        createdOrdersMainViewModel.getStateData().a(this, CreatedOrdersStateObserver(this))
        appInitializrViewModel.getUserProfileData().a(this, UserProfileObserver(this))
        appInitializrViewModel.getBonusesData().a(this, BonusesObserver(this))
        appInitializrViewModel.getTariffSelectionData().a(this, TariffSelectionObserver(this))
        appInitializrViewModel.getInitErrorData().a(this, InitErrorObserver(this))
        appInitializrViewModel.getGpsEnabledData().a(this, GpsStateObserver(this))
        secondaryFeaturesViewModel.getRateRideData().a(this, RateRideObserver(this))
        secondaryFeaturesViewModel.getChosenAddressData().a(this, ChosenAddressObserver(this))

        // layoutTransition may be null in the layout, hence the safe call before
        // enableTransitionType(4).
        findViewById<ConstraintLayout>(R.id.general_view_parent_view_group).layoutTransition
            ?.enableTransitionType(4)

        // On a fresh start f9.a for ACCESS_FINE_LOCATION is compared with 0 and the result goes to
        // setPermissionGranted; when recreated, the loader screen is made fully transparent
        // instead.
        if (savedInstanceState == null) {
            locationDependViewModel.setPermissionGranted(
                f9.a(this, "android.permission.ACCESS_FINE_LOCATION") == 0
            )
        } else {
            findViewById<View>(R.id.general_view_loader_screen).alpha = 0f
        }

        // The sheet content starts transparent; GeneralBottomSheetCallback raises its alpha as the
        // sheet slides open.
        generalBottomSheetBehavior = BottomSheetBehavior.a(findViewById<NestedScrollView>(R.id.general_bottomsheet))
        generalBottomSheetBehavior.setBottomSheetCallback(GeneralBottomSheetCallback())
        findViewById<LinearLayout>(R.id.general_bottomsheet_root_container).alpha = 0f

        createdOrdersBottomSheetBehavior =
            BottomSheetBehavior.a(findViewById<View>(R.id.layout_created_orders_view))

        secondaryFeaturesViewModel.getTextSizeData().a(this, TextSizeObserver(this))
        secondaryFeaturesViewModel.getNightModeData().a(this, NightModeObserver(this))

        // Text size is applied once from preferences right away, before any TextSizeObserver
        // update.
        applyTextSize(prefManager.getTextSize().toFloat())

        secondaryFeaturesViewModel.getOrderUpdateData().a(this, OrderUpdateObserver(this))
        secondaryFeaturesViewModel.getBadgeData().a(this, BadgeObserver(this))

        // gpsFlashbarHelper is built again here, replacing the one made at construction.
        gpsFlashbarHelper = GpsFlashbarHelper(this)

        findViewById<TextView>(R.id.navigation_view_service_name_text).text =
            ViewExtensions.formatServiceName(prefManager.getServiceName(), prefManager.getCityName())
        // Each view gets a NavigationViewClickListener or MainViewClickListener with a number and
        // this activity; numbers are distinct within one class, but the same number in the two
        // classes belongs to different views, as with 0 for the drawer header and for the create
        // order button.
        findViewById<ConstraintLayout>(R.id.navigation_view_login_other_firm)
            .setOnClickListener(NavigationViewClickListener(2, this))
        findViewById<ImageView>(R.id.general_view_choose_map_type_button)
            .setOnClickListener(NavigationViewClickListener(3, this))
        eb.a(findViewById<View>(R.id.map_type_card_view_layout), ContextExtensions.dpToPx(this, 12))
        ViewExtensions.setVisible(findViewById<View>(R.id.map_type_card_view_layout), false)
        findViewById<TextView>(R.id.navigation_view_address_history)
            .setOnClickListener(NavigationViewClickListener(4, this))
        findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).setDrawerLockMode(1)
        findViewById<TextView>(R.id.navigation_view_say_about_trouble)
            .setOnClickListener(NavigationViewClickListener(5, this))
        // The version text is a fixed string passed into the about_app_version format.
        findViewById<TextView>(R.id.navigation_view_about_app_subtitle).text =
            getString(R.string.about_app_version, "1.67 (168)")
        findViewById<LinearLayout>(R.id.navigation_view_about_app)
            .setOnClickListener(NavigationViewClickListener(6, this))
        // The drawer stays reachable from DrawerStateListener only through a weak reference.
        findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).a(
            DrawerStateListener(WeakReference(findViewById<DrawerLayout>(R.id.general_view_navigation_drawer)))
        )
        findViewById<TextView>(R.id.general_view_first_point_text).isSelected = true
        findViewById<TextView>(R.id.general_view_second_point_text).isSelected = true
        findViewById<TextView>(R.id.general_bottomsheet_wishes_text).isSelected = true
        findViewById<TextView>(R.id.general_bottomsheet_payment_text).isSelected = true
        findViewById<DrawerLayout>(R.id.general_view_navigation_drawer)
            .setScrimColor(f9.a(this, R.color.colorTransparent))
        findViewById<TextView>(R.id.navigation_view_user_phone).text = prefManager.getUserPhone()
        findViewById<LinearLayout>(R.id.navigation_view_header)
            .setOnClickListener(NavigationViewClickListener(0, this))
        findViewById<TextView>(R.id.navigation_view_driver_management_button)
            .setOnClickListener(NavigationViewClickListener(1, this))
        findViewById<ImageView>(R.id.general_view_open_navigation_view_button)
            .setOnClickListener(MainViewClickListener(7, this))
        findViewById<TextView>(R.id.navigation_view_favorite_addresses)
            .setOnClickListener(MainViewClickListener(8, this))
        findViewById<TextView>(R.id.navigation_view_user_preferences)
            .setOnClickListener(MainViewClickListener(9, this))
        findViewById<ImageView>(R.id.general_view_check_location_button)
            .setOnClickListener(MainViewClickListener(10, this))
        findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)
            .setOnClickListener(MainViewClickListener(11, this))
        findViewById<FrameLayout>(R.id.general_bottomsheet_payment)
            .setOnClickListener(MainViewClickListener(12, this))
        findViewById<TextView>(R.id.navigation_view_show_news)
            .setOnClickListener(MainViewClickListener(13, this))
        findViewById<TextView>(R.id.navigation_view_promo_code)
            .setOnClickListener(MainViewClickListener(14, this))
        findViewById<TextView>(R.id.navigation_view_enter_your_promocode_button)
            .setOnClickListener(MainViewClickListener(15, this))
        findViewById<MaterialButton>(R.id.general_view_create_order_button)
            .setOnClickListener(MainViewClickListener(0, this))
        findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
            .setOnClickListener(MainViewClickListener(1, this))
        setupPointClickListeners()
        findViewById<TextView>(R.id.navigation_view_become_a_driver)
            .setOnClickListener(MainViewClickListener(2, this))
        findViewById<ImageView>(R.id.general_view_add_point_button)
            .setOnClickListener(MainViewClickListener(3, this))
        findViewById<FrameLayout>(R.id.general_bottomsheet_wishes)
            .setOnClickListener(MainViewClickListener(4, this))
        findViewById<ImageView>(R.id.zoom_buttons_add)
            .setOnClickListener(MainViewClickListener(5, this))
        findViewById<ImageView>(R.id.zoom_buttons_substract)
            .setOnClickListener(MainViewClickListener(6, this))
    }

    /**
     * isPaused is set and location paused before the superclass pause runs.
     */
    override fun onPause() {
        isPaused = true
        locationDependViewModel.pause()
        super.onPause()
    }

    /**
     * Request code 0 with a first result of 0 starts location updates; code 24 with 0 repeats the
     * dial from callPhoneFromActivity. An empty results array, which Android delivers when the
     * request is interrupted, is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != -1 && grantResults.isNotEmpty()) {
            if (requestCode == 0 && grantResults[0] == 0) {
                locationDependViewModel.startLocationUpdates()
            } else if (requestCode == 24 && grantResults[0] == 0) {
                val uri = Uri.parse("tel: ${prefManager.getDispatcherPhone()}")
                startActivity(Intent("android.intent.action.CALL", uri))
            }
        }
    }

    /**
     * Resumes location, installs WindowInsetsListener on API 21 and later, and on API 19 and 20
     * clears the container padding and window flag 67108864. isPaused is cleared only after the
     * status bar turns almost white when f().b() is not 0, and the order is refreshed unless the
     * created-orders state is -240.
     */
    override fun onResume() {
        super.onResume()
        locationDependViewModel.resume()
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById<FrameLayout>(R.id.general_view_root_view)
                .setOnApplyWindowInsetsListener(WindowInsetsListener)
        }
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 19 && sdkInt < 21) {
            findViewById<FrameLayout>(R.id.general_view_fragment_container).setPadding(0, 0, 0, 0)
            window.clearFlags(67108864)
        }
        if (f().b() != 0) {
            ViewExtensions.setStatusBarColorRes(window, R.color.colorAlmostWhite)
        }
        isPaused = false
        val state = createdOrdersMainViewModel.getStateData().a() as Int?
        if (state == null || state != -240) {
            currentOrderViewModel.refresh()
        }
    }

    /**
     * Returns early only when 'PaymentMethsDF' is already added and the activity is paused at the
     * same time; in any other case a new dialog is added.
     */
    fun showPaymentMethods() {
        if (ViewExtensions.isFragmentAdded(this, "PaymentMethsDF") && isPaused) return
        PaymentMethodsDialog.newInstance().a(f(), "PaymentMethsDF")
    }

    /**
     * Closes the drawer only when the f check for gravity 8388611 is true;
     * IllegalArgumentException is printed and ignored, as in openNavigationDrawer.
     */
    fun closeDrawer() {
        try {
            if (findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).f(8388611)) {
                findViewById<DrawerLayout>(R.id.general_view_navigation_drawer).a(8388611)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Waits for the first layout of the base buttons so real heights are known, then sets peek to
     * half the collapser height plus the buttons height: a 56 px collapser and 150 px buttons give
     * 28 + 150 = 178. The content gets the buttons height as bottom padding, map.a gets the peek,
     * the placeholder container gets peek minus 2 dp, and the sheet collapses.
     */
    fun setupBottomSheetPeek() {
        findViewById<LinearLayout>(R.id.general_view_base_buttons_container).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val buttonsHeight = findViewById<LinearLayout>(R.id.general_view_base_buttons_container).height
                    ViewExtensions.setPaddings(
                        findViewById<LinearLayout>(R.id.general_bottomsheet_root_container),
                        bottom = buttonsHeight, isRelative = false
                    )
                    val peekValue =
                        findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser).height / 2 + buttonsHeight
                    generalBottomSheetBehavior.peekHeight = peekValue
                    telsaNixMapManager.map?.a(0, 0, 0, peekValue)
                    ViewExtensions.setPaddings(
                        findViewById<FrameLayout>(R.id.general_view_placeholder_container),
                        bottom = peekValue - ContextExtensions.dpToPx(this@GeneralActivity, 2).toInt(),
                        isRelative = false
                    )
                    generalBottomSheetBehavior.state = 4
                    // The listener removes itself, so each call to setupBottomSheetPeek applies
                    // this once.
                    findViewById<LinearLayout>(R.id.general_view_base_buttons_container)
                        .viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * When showing, the add-point tap target is offered through prefManager.showOnce under the key
     * 'addnewpoint'; hiding skips it.
     */
    fun setAddPointButtonVisible(isVisible: Boolean) {
        if (isVisible) {
            prefManager.showOnce("addnewpoint") {
                qx.a(
                    this,
                    ViewExtensions.createTapTarget(
                        findViewById<ImageView>(R.id.general_view_add_point_button),
                        getString(R.string.general_view_tutorial_add_more_poins_title),
                        getString(R.string.general_view_tutorial_add_more_poins_subtitle)
                    )
                )
            }
        }
        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_add_point_button), isVisible)
    }

    /**
     * Switches the sheet into map-pick mode, hiding order controls and showing the confirm button.
     * Step 0 hides the second point text and uses the red placeholder; any other step hides the
     * first point container, its sub text when no entrance is set and the check-location button,
     * shows the blue placeholder and clears the map. showInitError reuses step 0 for its error
     * layout.
     */
    fun setupBottomSheetForStep(locStep: Int) {
        ViewExtensions.setVisible(findViewById<NestedScrollView>(R.id.general_bottomsheet), false)
        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_round), false)
        ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_create_order_button), false)
        ViewExtensions.setVisible(findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser), false)
        findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.requestLayout()
        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_bottomsheet_payment_text), false)
        ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_bottomsheet_payment), false)
        ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), true)

        if (locStep == 0) {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_second_point_text), false)
            findViewById<ImageView>(R.id.general_view_placeholder)?.setImageDrawable(
                ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_red)
            )
            ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), true)
        } else {
            ViewExtensions.setVisible(findViewById<LinearLayout>(R.id.general_view_first_point_container), false)
            if (currentOrderViewModel.getEntrance().isEmpty()) {
                ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), false)
            }
            ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), true)
            findViewById<ImageView>(R.id.general_view_placeholder)?.setImageDrawable(
                ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_blue)
            )
            telsaNixMapManager.clearMap()
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_check_location_button), false)
        }
    }

    /**
     * Moves the sheet controls aside while location is searched. The first call builds both
     * animator groups with the current peek height: group 0 slides from 0 to -200 px, peek to 0
     * and the collapser fades out; group 1 reverses each of those.
     */
    fun showLocationSearching() {
        if (isSetupActive) return
        isSetupActive = true

        if (animationPlanner == null) {
            animationPlanner = SheetAnimatorHolder()
            addSheetAnimators(
                0f, -200f,
                ViewExtensions.orZero(generalBottomSheetBehavior.peekHeight), 0, 1f, 0f,
                0
            )
            addSheetAnimators(
                -200f, 0f,
                0, ViewExtensions.orZero(generalBottomSheetBehavior.peekHeight), 0f, 1f,
                1
            )
        }

        ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
        ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_round), false)

        // Skipped while lastPeekState is -1; the sheet state is saved only when it is 3 or 4, so a
        // dragging or settling state never overwrites savedSheetState.
        if (lastPeekState != -1) {
            if (generalBottomSheetBehavior.state == 4 || generalBottomSheetBehavior.state == 3) {
                savedSheetState = generalBottomSheetBehavior.state
            }
            generalBottomSheetBehavior.state = 4
            // The location handler is passed to b for the search; observeLocationStateIfNeeded
            // passes it to a again when the data has no observers.
            locationDependViewModel.getLocationStateData().b(locationStateObserver)
            ViewExtensions.cancelPendingAnimations()
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_placeholder_progress), true)

            placeholderAnimator?.cancel()
            val animatorSet = AnimatorSet()

            findViewById<ImageView>(R.id.general_view_placeholder_progress).scaleX = 1f
            findViewById<ImageView>(R.id.general_view_placeholder_progress).scaleY = 1f

            val objectAnimator1 = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.general_view_placeholder_progress), "alpha", 1.0f, 0.1f
            )
            val objectAnimator2 = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.general_view_placeholder_progress), "alpha", 0.1f, 1.0f
            )

            // AnimatorSet.setDuration applies to each child, so each alpha step lasts 900 ms and
            // one blink from 1.0 to 0.1 and back takes 1800 ms.
            animatorSet.playSequentially(objectAnimator1, objectAnimator2)
            animatorSet.duration = 900L
            placeholderAnimator = animatorSet

            placeholderAnimator?.start()

            // Plays the hide group, and lastPeekState becomes -1 so a repeat call skips this
            // block.
            playSheetAnimators(0f, -200f, false, 0)
            lastPeekState = -1
        }
    }

    /**
     * Plays group 1, which restores savedSheetState when it ends, and resets the collapser
     * rotation. It needs navButtonAnimator set, so it does nothing before a hide has played, and
     * lastPeekState -2 blocks a second reverse.
     */
    fun stopLocationSearching() {
        isSetupActive = false

        if (navButtonAnimator != null && lastPeekState != -2) {
            playSheetAnimators(-200f, 0f, true, 1)
            findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser).rotation = 0f
            lastPeekState = -2
        }
    }

    /**
     * True when the check-location button or the sheet is GONE; INVISIBLE still counts as shown.
     */
    fun isPlaceholderHidden(): Boolean {
        return findViewById<ImageView>(R.id.general_view_check_location_button).visibility == View.GONE ||
                findViewById<NestedScrollView>(R.id.general_bottomsheet).visibility == View.GONE
    }

    /**
     * Same pulse as the first circle, scale 0 to 15, but on the second circle; greyCircleRunnable
     * starts it.
     */
    fun createGreyCircleAnimator(): Animator {
        return ViewAnimations.pulse(
            findViewById<ImageView>(R.id.general_view_grey_circle_second),
            repeat = true, scaleRange = Pair(0.0f, 15.0f)
        )
    }

    /**
     * Bound as the check-location click handler. With GPS data true and the map manager assigned,
     * the location button spins without end (repeatCount -1) and the map follows location; when
     * f9.a reports fine location is not granted, the flashbar shows and rotateLocationButton stops
     * the spin at a right angle.
     */
    fun onLocationPermissionGranted() {
        if (ViewExtensions.orFalse(appInitializrViewModel.getGpsEnabledData().a() as Boolean?)
            && ::telsaNixMapManager.isInitialized
        ) {
            val rotator = locRotator
            rotator.locAnimator.repeatCount = -1
            rotator.locAnimator.start()
            if (f9.a(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                showGpsPermissionFlashbar()
                rotateLocationButton()
            }
            telsaNixMapManager.setFollowLocation(true)
        }
    }

    /**
     * On creation the building-screen handlers go to b, the map is cleared, the global progress
     * card shows and the building views hide before the route is drawn. A failure that is not
     * silent shows its message in a long toast.
     */
    fun handleOrderCreation(state: OrderCreationState) {
        if (state.isCreated) {
            observeScreenData(false)
            telsaNixMapManager.clearMap()
            ViewExtensions.setVisible(findViewById<CardView>(R.id.general_view_global_progress_bar), true)
            ViewExtensions.setVisible(findViewById<CardView>(R.id.zoom_buttons_card_view), false)
            ViewExtensions.setVisible(findViewById<View>(R.id.general_view_card_view_with_address), false)
            ViewExtensions.setVisible(findViewById<NestedScrollView>(R.id.general_bottomsheet), false)
            ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_create_order_button), false)
            ViewExtensions.setVisible(findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser), false)
            ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), false)
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_return_to_current_order), false)
            telsaNixMapManager.drawRoute()
        } else if (!state.isSilent) {
            Toast.makeText(this, state.message, 1).show()
        }
    }

    /**
     * Only 'news_count' and 'promo_count' are handled; other keys are ignored. The value is cast
     * to Int, so another type throws. The main badge gets '!' only when it is already visible; it
     * is never made visible here.
     */
    fun handleBadgeUpdate(update: BadgeUpdate) {
        when (update.key) {
            "news_count" -> {
                if (ViewExtensions.isVisible(findViewById<NotificationBadge>(R.id.general_view_notification_badge))) {
                    findViewById<NotificationBadge>(R.id.general_view_notification_badge)?.a("!")
                }
                val count = update.value as Int
                ViewExtensions.setVisible(findViewById<NotificationBadge>(R.id.notification_badge_news), true)
                findViewById<NotificationBadge>(R.id.notification_badge_news)?.a(count)
            }
            "promo_count" -> {
                if (ViewExtensions.isVisible(findViewById<NotificationBadge>(R.id.general_view_notification_badge))) {
                    findViewById<NotificationBadge>(R.id.general_view_notification_badge)?.a("!")
                }
                val count = update.value as Int
                ViewExtensions.setVisible(findViewById<NotificationBadge>(R.id.notification_badge_promo_actions), true)
                findViewById<NotificationBadge>(R.id.notification_badge_promo_actions)?.a(count)
            }
        }
    }

    /**
     * Syncs the point texts and controls with the points list. Two or more points expand the
     * sheet, fewer pass the peek height to map.a. The check-location click is enabled when the
     * size is below 2 or above 5, for example 1 or 6 points, and the add-point button shows for 2
     * to 5 points unless map picking is active.
     */
    fun handleOrderPoints(state: OrderPointsState) {
        if (state.points.isEmpty()) {
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), false)
        }
        if (state.changedIndices.contains(0)) {
            // points[0] is read whenever index 0 is listed as changed, so such a state must carry
            // at least one point.
            telsaNixMapManager.moveCamera(state.points[0].getCoordinates())
        }
        if (currentOrderViewModel.getPointsState().points.size >= 2) {
            generalBottomSheetBehavior.state = 3
        } else {
            telsaNixMapManager.map?.a(0, 0, 0, generalBottomSheetBehavior.peekHeight)
        }
        // An empty title for point 1 falls back to the 'to' string.
        val secondPointTitle = currentOrderViewModel.getPointTitle(1)
        findViewById<TextView>(R.id.general_view_second_point_text).text =
            if (secondPointTitle.isEmpty()) getString(R.string.to) else secondPointTitle
        val size = state.points.size
        setCheckLocationClick(2 > size || 5 < size)
        val showAddPoint =
            if (!ViewExtensions.isVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose))) {
                state.points.size in 2..5
            } else {
                false
            }
        setAddPointButtonVisible(showAddPoint)
        findViewById<TextView>(R.id.general_view_first_point_text).text =
            if (state.points.isEmpty()) getString(R.string.main_point_first_point) else state.points[0].getTitle()
    }

    /**
     * Updates the screen for the active created order, only when shouldUpdate is set. The address
     * card shows for 'search_car', 'preliminary', or a status code of -1 or null; route texts come
     * from the order route; the created-orders sheet state is decided 50 ms later; the search
     * circles run only for 'search_car'; and a new slide callback drives the arrow and background.
     */
    fun handleCreatedOrderState(state: CreatedOrderState) {
        if (!state.shouldUpdate) return
        val order = state.order
        val hasNoStatus = order.getStatusCode()?.let { it == -1 } ?: true
        ViewExtensions.setVisible(
            findViewById<View>(R.id.general_view_card_view_with_address),
            order.getStatus() == "search_car" || order.getStatus() == "preliminary" || hasNoStatus
        )
        findViewById<View>(R.id.general_view_transparent_background).alpha =
            if (order.getStatus() == "search_car") 1.0f else 0.0f
        val points = order.getRoute() ?: emptyList()
        if (points.isNotEmpty()) {
            setCheckLocationClick(false)
            ViewExtensions.setVisible(findViewById<TextView>(R.id.general_view_first_point_sub_text), false)
            findViewById<TextView>(R.id.general_view_first_point_text).text = points[0].getAddress()
            // Fewer than two route points show 'taximeter', exactly two show the second address,
            // and more join addresses 2 to n with ' ➔ ' and trim the last 3 characters: for B and
            // C the builder holds 'B ➔ C ➔ ' and deletion leaves 'B ➔ C'.
            val secondPointText = if (points.size < 2) {
                getString(R.string.taximeter)
            } else if (points.size == 2) {
                points[1].getAddress()
            } else {
                val stringBuilder = StringBuilder()
                for (i in 1 until points.size) {
                    stringBuilder.append(points[i].getAddress())
                    stringBuilder.append(" \u2794 ")
                }
                if (stringBuilder.length > 3) {
                    stringBuilder.delete(stringBuilder.length - 3, stringBuilder.length)
                }
                stringBuilder.toString()
            }
            findViewById<TextView>(R.id.general_view_second_point_text).text = secondPointText
        }
        // The previous status is copied now because lastSheetStatus is overwritten at the end of
        // this method, before the posted block runs.
        val previousStatus = lastSheetStatus
        mainHandler.postDelayed({
            // The block picks 3 when the status just became 'search_car', nothing when
            // collapseSheet is false, and 4 otherwise; going from 'preliminary' to 'search_car'
            // expands even when collapseSheet is true.
            val sheetState: Int? = if (previousStatus != "search_car" && order.getStatus() == "search_car") {
                3
            } else if (!state.collapseSheet) {
                null
            } else {
                4
            }
            Log.println(7, this@GeneralActivity.javaClass.simpleName, sheetState.toString())
            if (sheetState != null) {
                createdOrdersBottomSheetBehavior.state = sheetState
            }
        }, 50L)
        if (order.getStatus() == "search_car") {
            // A running pulse is left alone so repeated 'search_car' updates do not restart it;
            // otherwise the first pulse starts and the second is rescheduled 1500 ms later.
            if (!dk.a(greyCircleAnimator?.isStarted)) {
                greyCircleAnimator = ViewAnimations.pulse(
                    findViewById<ImageView>(R.id.general_view_grey_circle),
                    repeat = true, scaleRange = Pair(0.0f, 15.0f)
                )
                greyCircleAnimator?.start()
                mainHandler.removeCallbacks(greyCircleRunnable)
                mainHandler.postDelayed(greyCircleRunnable, 1500L)
            }
        } else {
            stopSearchCarAnimation()
        }
        val ordersAdapter = findViewById<BottomSheetViewPager>(R.id.orders_view_orders_list).adapter as? OrdersPagerAdapter
        ViewExtensions.setVisible(findViewById<CardView>(R.id.zoom_buttons_card_view), order.getStatus() != "search_car")
        // When the pager has an OrdersPagerAdapter, this order becomes its selectedOrder before d
        // is called on it.
        if (ordersAdapter != null) {
            ordersAdapter.selectedOrder = order
            ordersAdapter.d()
        }
        // A new callback that captures this order is set on every update, so slide handling always
        // refers to the latest order.
        createdOrdersBottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.c() {
            override fun a(view: View, newState: Int) {}

            override fun a(view: View, slideOffset: Float) {
                // An offset of 0.8 or more counts as expanded; the arrow fades only when that
                // flips, as between 0.79 and 0.81.
                val expanded = slideOffset >= 0.8f
                if (arrowExpanded != expanded) {
                    arrowExpanded = expanded
                    val arrow = findViewById<ImageView>(R.id.order_view_item_arrow)
                    if (arrow != null) {
                        val fadeAnimator = ViewAnimations.fade(arrow, 1.0f, 0.0f)
                        fadeAnimator.addListener(ArrowAnimationListener(arrow, this@GeneralActivity, expanded))
                        fadeAnimator.start()
                    }
                }
                // For orders past 'search_car' and 'preliminary' with no driver assigned, the
                // background alpha follows the slide offset directly.
                if (order.getStatus() != "search_car" && order.getStatus() != "preliminary" && !order.isDriverAssigned()) {
                    findViewById<View>(R.id.general_view_transparent_background).alpha = slideOffset
                }
            }
        })
        lastSheetStatus = order.getStatus()
    }

    /**
     * The first value of the pair says whether map picking is on, the second is the step. Turning
     * it on passes -40 and the step to updateState, switches the sheet layout, hides the add
     * button, clears the map and shows the placeholder, then sets up camera listeners per step.
     * Turning it off restores controls, expands the sheet and refreshes the order.
     */
    fun handleLocationState(mapChoose: Pair<Boolean, Int>) {
        if (mapChoose.first) {
            telsaNixMapManager.map?.a(0, 0, 0, generalBottomSheetBehavior.peekHeight)

            locationDependViewModel.updateState(-40, mapChoose.second)
            setupBottomSheetForStep(mapChoose.second)
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_add_point_button), false)

            telsaNixMapManager.clearMap()
            ViewExtensions.setVisible(findViewById<FrameLayout>(R.id.general_view_placeholder_container), true)

            // Step 0 resets listeners and hides the first-point marker with red button colors;
            // step 1 waits through FirstPointPickAction while the ready state is not -20; higher
            // steps set chooseStep and attach point listeners at once, without the ready check.
            when (mapChoose.second) {
                0 -> {
                    telsaNixMapManager.resetCameraListeners()
                    telsaNixMapManager.hideFirstPointMarker()

                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.backgroundTintList = f9.b(this, R.color.colorRed)
                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.setRippleColor(f9.b(this, R.color.colorBrightRed))
                }
                1 -> {
                    telsaNixMapManager.resetCameraListeners()

                    val manager = telsaNixMapManager
                    val mapState = manager.readyState.getState()
                    if (mapState == null || mapState != -20) {
                        manager.readyState.doWhenReady(FirstPointPickAction(manager, manager))
                    } else {
                        // Exceptions while attaching the first-point listeners are printed and
                        // swallowed, leaving the rest of the switch in place.
                        try {
                            manager.map?.a(FirstPointCameraMoveListener(manager))
                            manager.map?.a(manager.firstPointMoveListener)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.backgroundTintList = f9.b(this, R.color.colorBlue)
                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.setRippleColor(f9.b(this, R.color.colorBrightBlue))
                }
                else -> {
                    telsaNixMapManager.resetCameraListeners()
                    val manager = telsaNixMapManager
                    manager.chooseStep = mapChoose.second
                    manager.map?.a(PointCameraMoveListener(manager))
                    manager.map?.a(manager.pointMoveListener)

                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.backgroundTintList = f9.b(this, R.color.colorBlue)
                    findViewById<MaterialButton>(R.id.general_view_commit_map_choose)
                        ?.setRippleColor(f9.b(this, R.color.colorBrightBlue))
                }
            }
        } else {
            showBottomSheetControls()
            ViewExtensions.setVisible(findViewById<ImageView>(R.id.general_view_check_location_button), true)
            generalBottomSheetBehavior.state = 3
            ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), false)
            // With up to two points the red placeholder returns and the button is bound to
            // onLocationPermissionGranted; both checks pass at exactly two points, where markers
            // also show.
            if (currentOrderViewModel.getPointsState().points.size <= 2) {
                findViewById<ImageView>(R.id.general_view_placeholder)?.setImageDrawable(
                    ContextExtensions.getDrawableCompat(this, R.drawable.ic_placeholder_red)
                )
                findViewById<ImageView>(R.id.general_view_check_location_button)
                    ?.setOnClickListener { onLocationPermissionGranted() }
            }
            if (currentOrderViewModel.getPointsState().points.size >= 2) {
                telsaNixMapManager.showPointMarkers()
            }
            currentOrderViewModel.refresh()
        }
    }

    /**
     * For 'beeline.kg' payments BeelineDialog opens first and its first action opens
     * RateMyRideDialog, while its second action does nothing; a null order shows nothing.
     */
    fun showRateDialog(order: Order?) {
        if (order != null) {
            if (order.getPaymentType() == "beeline.kg") {
                BeelineDialog.newInstance(
                    { RateMyRideDialog.newInstance(order).a(f(), "RateMyRide") },
                    { },
                    order.getId()
                ).a(f(), "beeline")
            } else {
                RateMyRideDialog.newInstance(order).a(f(), "RateMyRide")
            }
        }
    }

    /**
     * Moves the mark in the car classes list from the previous to the new index; a previous index
     * out of range of a non-empty list unmarks the last item instead.
     */
    fun handleTariffSelection(selection: TariffSelection) {
        val carClassesAdapter =
            findViewById<RecyclerView>(R.id.general_bottomsheet_car_classes_list).adapter as? CarClassesAdapter
        if (carClassesAdapter != null) {
            val previousIndex = selection.getPreviousIndex()
            if (ViewExtensions.isOutOfRange(previousIndex, carClassesAdapter.items) && carClassesAdapter.items.isNotEmpty()) {
                carClassesAdapter.items[carClassesAdapter.items.lastIndex].setSelected(false)
            } else {
                carClassesAdapter.items[previousIndex].setSelected(false)
            }
            carClassesAdapter.notifyItemChanged(previousIndex)
            val newIndex = selection.selectedIndex
            carClassesAdapter.items[newIndex].setSelected(true)
            carClassesAdapter.notifyItemChanged(newIndex)
        }
        val selectedIndex = selection.selectedIndex
        // Choosing the same index again opens ExpandedTariffInfoDialog when none is found under
        // its tag, (c() as le).b equals ge.b.RESUMED and showDetails is set.
        if (selection.getPreviousIndex() == selection.selectedIndex) {
            if (f().a("ExpandedTariffInfo") == null) {
                if ((c() as le).b == ge.b.RESUMED && selection.showDetails) {
                    ExpandedTariffInfoDialog.newInstance(selection.selectedIndex, TariffInfoCallback(this))
                        .a(f(), "ExpandedTariffInfo")
                }
            }
        } else {
            // A different index nudges the list 1 px and posts ScrollBackRunnable after 33 ms,
            // then sets the scroller's a to one before the selection and passes it to the layout
            // manager's b; index 3 gives 2, index 0 stays 0.
            val carClassesList = findViewById<RecyclerView>(R.id.general_bottomsheet_car_classes_list)
            if (carClassesList != null) {
                carClassesList.scrollBy(1, 0)
                carClassesList.handler.postDelayed(ScrollBackRunnable(carClassesList), 33L)
                carClassesScroller.a = if (selectedIndex != 0) selectedIndex - 1 else selectedIndex
                carClassesList.layoutManager?.b(carClassesScroller)
            }
        }
    }

    /**
     * Sets the created-orders view height and sheet peek, then updates the map only when the
     * created-orders state is -240. With map state -20, map.a gets 0 for 'search_car' or the peek
     * otherwise, the search circle shows for 'search_car' and the active order is shown; any
     * exception there is printed. Before the map is ready, CreatedOrdersMapAction is queued with
     * the same order and size.
     */
    fun applyCreatedOrdersView(size: CreatedOrdersViewSize) {
        ViewExtensions.setSize(findViewById<View>(R.id.layout_created_orders_view), -1, size.height)
        createdOrdersBottomSheetBehavior.peekHeight = size.peekHeight
        val order = (createdOrdersMainViewModel.getCreatedOrderData().a() as CreatedOrderState?)?.order
        val state = createdOrdersMainViewModel.getStateData().a() as Int?
        if (state != null && state == -240) {
            val manager = telsaNixMapManager
            val mapState = manager.readyState.getState()
            if (mapState != null && mapState == -20) {
                try {
                    val bottomPadding = if (order?.getStatus() == "search_car") 0 else size.peekHeight
                    telsaNixMapManager.map?.a(0, 0, 0, bottomPadding)
                    if (order != null && order.getStatus() == "search_car") {
                        telsaNixMapManager.showSearchCircle(order)
                    }
                    val activeOrder = (createdOrdersMainViewModel.getCreatedOrderData().a() as CreatedOrderState?)?.order
                    if (activeOrder != null) {
                        telsaNixMapManager.showOrder(activeOrder)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            manager.readyState.doWhenReady(CreatedOrdersMapAction(manager, this, order, size))
        }
    }

    /**
     * The email and name rows show only when their values pass isNotNullOrEmpty. A blocked profile
     * disables the create button, tints it colorDisabled with almost-white text and shows the
     * blocked view; BlockedClickListener gets the profile either way.
     */
    fun applyUserProfile(profile: UserProfile) {
        ViewExtensions.setVisible(
            findViewById<TextView>(R.id.navigation_view_user_email),
            ViewExtensions.isNotNullOrEmpty(profile.getEmail())
        )
        findViewById<TextView>(R.id.navigation_view_user_email).text = profile.getEmail()
        ViewExtensions.setVisible(
            findViewById<TextView>(R.id.navigation_view_username),
            ViewExtensions.isNotNullOrEmpty(profile.getName())
        )
        findViewById<TextView>(R.id.navigation_view_username).text = profile.getName()
        findViewById<MaterialButton>(R.id.general_view_create_order_button).isEnabled = !profile.isBlocked()
        ViewExtensions.setVisible(findViewById<View>(R.id.general_view_you_are_blocked), profile.isBlocked())
        findViewById<View>(R.id.general_view_you_are_blocked).setOnClickListener(BlockedClickListener(this, profile))
        findViewById<MaterialButton>(R.id.general_view_create_order_button).backgroundTintList =
            ContextExtensions.getColorStateListCompat(
                this,
                if (profile.isBlocked()) R.color.colorDisabled else R.color.colorPrimary
            )
        findViewById<MaterialButton>(R.id.general_view_create_order_button).setTextColor(
            ContextExtensions.getColorCompat(
                this,
                if (profile.isBlocked()) R.color.colorAlmostWhite else R.color.colorBlack
            )
        )
    }

    /**
     * Adds seven animators to group index: peek height, zoom card translationX from -y1 to -y2,
     * collapser alpha, base buttons translationY at twice the distance with the opposite sign, and
     * translationY from y1 to y2 for address card, badge and map type button. For the hide group
     * (0 to -200) the top views rise 200 px, the zoom card moves right 200 px and the base buttons
     * drop 400 px.
     */
    fun addSheetAnimators(
        y1: Float,
        y2: Float,
        peekHeight1: Int,
        peekHeight2: Int,
        collapserAlpha1: Float,
        collapserAlpha2: Float,
        index: Int
    ) {
        // The animator sets peekHeight by property name, which reaches the behavior's
        // setPeekHeight setter.
        animationPlanner?.add(
            ObjectAnimator.ofInt(generalBottomSheetBehavior, "peekHeight", peekHeight1, peekHeight2),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(findViewById<CardView>(R.id.zoom_buttons_card_view), "translationX", -y1, -y2),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(
                findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser),
                "alpha", collapserAlpha1, collapserAlpha2
            ),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.general_view_base_buttons_container),
                "translationY", -y1 * 2, -y2 * 2
            ),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(findViewById<View>(R.id.general_view_card_view_with_address), "translationY", y1, y2),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(
                findViewById<NotificationBadge>(R.id.general_view_notification_badge),
                "translationY", y1, y2
            ),
            index
        )
        animationPlanner?.add(
            ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.general_view_choose_map_type_button),
                "translationY", y1, y2
            ),
            index
        )
    }

    /**
     * Animates the navigation button on its own and keeps it in navButtonAnimator, then plays one
     * group together: index 0 takes collapseAnimators, any other index expandAnimators, and a
     * missing planner plays an empty set.
     */
    fun playSheetAnimators(y1: Float, y2: Float, restoreSheetState: Boolean, index: Int) {
        val navAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.general_view_open_navigation_view_button), "translationY", y1, y2
        )
        navButtonAnimator = navAnimator
        navAnimator.start()
        val animatorSet = AnimatorSet()
        val planner = animationPlanner
        var animators: Array<Animator>? = if (planner != null) {
            if (index != 0) planner.expandAnimators.toTypedArray() else planner.collapseAnimators.toTypedArray()
        } else {
            null
        }
        if (animators == null) {
            animators = arrayOf()
        }
        animatorSet.playTogether(*animators)
        // onAnimationEnd also runs after a cancel, so the saved sheet state is restored even when
        // the set is cut short.
        if (restoreSheetState) {
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    generalBottomSheetBehavior.state = savedSheetState
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }
        animatorSet.start()
    }

    /**
     * On an error the sheet switches to the step 0 layout, the badge and confirm button hide, the
     * error actions show, the message goes into the first point text and the dispatcher button
     * calls callPhoneFromActivity. Without error, and only while the error actions are visible,
     * they hide and the normal controls return unless the created-orders state is -240.
     */
    fun showInitError(isError: Boolean, message: String?) {
        if (isError) {
            setupBottomSheetForStep(0)
            ViewExtensions.setVisible(findViewById<NotificationBadge>(R.id.general_view_notification_badge), false)
            ViewExtensions.setVisible(findViewById<MaterialButton>(R.id.general_view_commit_map_choose), false)
            ViewExtensions.setVisible(
                findViewById<LinearLayout>(R.id.general_view_init_error_action_button_container), true
            )
            findViewById<TextView>(R.id.general_view_first_point_text)?.text = message
            findViewById<MaterialButton>(R.id.general_view_dispatcher_call_button)
                ?.setOnClickListener { callPhoneFromActivity() }
        } else if (!isError) {
            val container = findViewById<LinearLayout>(R.id.general_view_init_error_action_button_container)
            if (container != null && container.visibility == View.VISIBLE) {
                val state = createdOrdersMainViewModel.getStateData().a() as Int?
                if (state == null || state != -240) {
                    showBottomSheetControls()
                }
                ViewExtensions.setVisible(
                    findViewById<LinearLayout>(R.id.general_view_init_error_action_button_container), false
                )
            }
        }
    }

    /**
     * Whole amounts show without decimals, as 150.0 gives '150' while 12.5 stays '12.5'; a null
     * bonus hides the container and sets no click.
     */
    fun applyBonuses(bonuses: Bonuses?) {
        ViewExtensions.setVisible(
            findViewById<LinearLayout>(R.id.general_bottomsheet_bonuses_container), bonuses != null
        )
        if (bonuses != null) {
            findViewById<TextView>(R.id.general_bottomsheet_bonuses_text).text =
                if (ViewExtensions.isWholeNumber(bonuses.amount)) {
                    bonuses.amount.toInt().toString()
                } else {
                    bonuses.amount.toString()
                }
            findViewById<LinearLayout>(R.id.general_bottomsheet_bonuses_container)
                .setOnClickListener(BonusesClickListener(this))
        }
    }

    /**
     * The dp value is converted to pixels and the anchor relayouts; GeneralBottomSheetCallback
     * moves it between 56 and 36 dp.
     */
    fun setCollapserAnchorHeight(heightDp: Int) {
        findViewById<LinearLayout>(R.id.general_view_anchor_for_collapser)?.layoutParams?.height =
            ContextExtensions.dpToPx(this, heightDp).toInt()
        findViewById<LinearLayout>(R.id.general_view_anchor_for_collapser)?.requestLayout()
    }

    /**
     * Enabled gives the button the location icon and onLocationPermissionGranted as click;
     * disabled removes the click and shows the red ring.
     */
    fun setCheckLocationClick(enabled: Boolean) {
        findViewById<ImageView>(R.id.general_view_check_location_button)
            ?.setOnClickListener(if (enabled) View.OnClickListener { onLocationPermissionGranted() } else null)
        findViewById<ImageView>(R.id.general_view_check_location_button)?.setImageDrawable(
            f9.c(this, if (enabled) R.drawable.location_svg else R.drawable.red_ring)
        )
    }

    /**
     * For index 0 with a type other than 'locality': no house and a type other than 'org' opens
     * EntranceFragment, otherwise the house is stored as the entrance; the point itself is not set
     * in that case. Other indexes, and 'locality' at index 0, set the point. Two or more points
     * then expand the sheet.
     */
    fun onAddressChosen(address: Address, index: Int) {
        if (index == 0 && address.getType() != "locality") {
            if (address.getHouse().trim().isEmpty() && address.getType() != "org") {
                findViewById<FrameLayout>(R.id.general_view_fragment_container).setBackgroundColor(
                    ContextExtensions.getColorCompat(this, R.color.colorAlmostWhite)
                )
                val onEntranceChosen: (Entrance) -> Unit = { entrance ->
                    currentOrderViewModel.setEntrance(entrance.value)
                }
                // The title is the street address when a street exists, an empty string when that
                // address is null, and the plain title otherwise.
                val pointTitle = if (ViewExtensions.isNotNullOrEmpty(address.getStreet())) {
                    address.getStreetAddress() ?: ""
                } else {
                    address.getTitle()
                }
                val entranceFragment =
                    EntranceFragment.newInstance(onEntranceChosen, pointTitle, currentOrderViewModel.getEntrance())
                ViewExtensions.showFragment(entranceFragment, f(), "EntranceFragment")
            } else {
                currentOrderViewModel.setEntrance(address.getHouse())
            }
        } else {
            currentOrderViewModel.setPoint(index, address)
        }
        if (currentOrderViewModel.getPointsState().points.size >= 2) {
            generalBottomSheetBehavior.state = 3
        }
    }

    /**
     * Sizes are in sp (unit 2): for size 16 the address card, sheet and navigation view get 13,
     * the first point sub text and bonuses 10, the service name 11.5 and the create button 16. The
     * car classes adapter is then told of a full data change.
     */
    fun applyTextSize(size: Float) {
        val reducedSize = size - 3
        ViewExtensions.setTextSizeRecursively(findViewById<View>(R.id.general_view_card_view_with_address), reducedSize)
        findViewById<TextView>(R.id.general_view_first_point_sub_text)?.setTextSize(2, size - 6)
        ViewExtensions.setTextSizeRecursively(findViewById<NestedScrollView>(R.id.general_bottomsheet), reducedSize)
        findViewById<TextView>(R.id.general_bottomsheet_bonuses_text).setTextSize(2, size - 6)
        findViewById<MaterialButton>(R.id.general_view_create_order_button)?.setTextSize(2, size)
        ViewExtensions.setTextSizeRecursively(findViewById<NavigationView>(R.id.general_view_navigation_view), reducedSize)
        findViewById<TextView>(R.id.navigation_view_service_name_text).setTextSize(2, size - 4.5f)
        findViewById<RecyclerView>(R.id.general_bottomsheet_car_classes_list)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Adds or replaces the fragment in the container with the four given animations, or the
     * default open and close animations when any of them is null; replace picks 2 instead of 1 as
     * the last argument, and tag goes both with the fragment and to a(tag). A null fragment does
     * nothing.
     */
    fun showFragment(
        fragment: Fragment?,
        tag: String,
        enterAnim: Int? = null,
        exitAnim: Int? = null,
        popEnterAnim: Int? = null,
        popExitAnim: Int? = null,
        replace: Boolean = false
    ) {
        if (fragment != null) {
            val transaction = f().a()
            if (enterAnim != null && exitAnim != null && popEnterAnim != null && popExitAnim != null) {
                transaction.a(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            } else {
                transaction.a(
                    R.animator.fragment_open_enter,
                    R.animator.fragment_open_exit,
                    R.animator.fragment_close_enter,
                    R.animator.fragment_close_exit
                )
            }
            if (replace) {
                transaction.a(R.id.general_view_fragment_container, fragment, tag, 2)
            } else {
                transaction.a(R.id.general_view_fragment_container, fragment, tag, 1)
            }
            transaction.a(tag)
            transaction.a()
        }
    }

    /**
     * A null title or icon clears the text or image.
     */
    fun setPaymentMethod(title: String?, icon: Drawable?) {
        findViewById<TextView>(R.id.general_bottomsheet_payment_text)?.text = title
        findViewById<ImageView>(R.id.general_bottomsheet_payment_icon)?.setImageDrawable(icon)
    }

    /**
     * Holds one 600 ms linear animator turning the check-location button 90 degrees from its
     * rotation at construction time; onLocationPermissionGranted makes it repeat without end and
     * rotateLocationButton cancels it.
     */
    inner class LocRotator {

        val locAnimator: ObjectAnimator

        init {
            val button = findViewById<ImageView>(R.id.general_view_check_location_button)
            val rotation = findViewById<ImageView>(R.id.general_view_check_location_button).rotation
            val animator = ViewExtensions.createFloatAnimator(
                button, "rotation", rotation,
                findViewById<ImageView>(R.id.general_view_check_location_button).rotation + 90, 600L
            )
            animator.interpolator = LinearInterpolator()
            locAnimator = animator
        }
    }

    /**
     * Keeps the collapser, sheet content alpha, anchor height and map in step with the
     * order-building sheet. minAlpha and maxAlpha are slide offsets bounding the anchor shrink;
     * smallPeek and defaultPeek are anchor heights in dp.
     */
    inner class GeneralBottomSheetCallback : BottomSheetBehavior.c() {
        val minAlpha = 0.23f
        val maxAlpha = 0.87f
        val smallPeek = 36
        val defaultPeek = 56

        /**
         * State 3 offers the bonus tutorial once under 'bonusMenu' when bonuses are visible,
         * rotates the collapser 180, shows the content and, with two or more points and no map
         * picking, passes the sheet height to map.a. State 4 undoes these and passes the peek
         * height instead.
         */
        override fun a(view: View, newState: Int) {
            if (newState == 3) {
                if (ViewExtensions.isVisible(findViewById<LinearLayout>(R.id.general_bottomsheet_bonuses_container))) {
                    prefManager.showOnce("bonusMenu") {
                        qx.a(
                            this@GeneralActivity,
                            ViewExtensions.createTapTarget(
                                findViewById<ImageView>(R.id.general_bottomsheet_bonuses_icon),
                                getString(R.string.general_view_tutorial_bonus_menu_title),
                                getString(R.string.general_view_tutorial_bonus_menu_subtitle)
                            )
                        )
                    }
                }
                findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                if (currentOrderViewModel.getPointsState().points.size >= 2) {
                    val isChoosingOnMap =
                        (currentOrderViewModel.getMapChooseData().a() as Pair<*, *>?)?.first as Boolean?
                    if (!dk.a(isChoosingOnMap)) {
                        telsaNixMapManager.map
                            ?.a(0, 0, 0, findViewById<NestedScrollView>(R.id.general_bottomsheet).height)
                    }
                }
            } else if (newState == 4) {
                findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.rotation = 0f
                findViewById<LinearLayout>(R.id.general_bottomsheet_root_container)?.alpha = 0f
                if (currentOrderViewModel.getPointsState().points.size >= 2) {
                    val isChoosingOnMap =
                        (currentOrderViewModel.getMapChooseData().a() as Pair<*, *>?)?.first as Boolean?
                    if (!dk.a(isChoosingOnMap)) {
                        telsaNixMapManager.map?.a(0, 0, 0, generalBottomSheetBehavior.peekHeight)
                    }
                }
            }
        }

        override fun a(view: View, slideOffset: Float) {
            // An offset above 1 counts as full expansion and forces state 3.
            if (slideOffset > 1) {
                findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.rotation = 180f
                findViewById<LinearLayout>(R.id.general_bottomsheet_root_container)?.alpha = 1f
                setCollapserAnchorHeight(smallPeek)
                generalBottomSheetBehavior.state = 3
                return
            }

            if (slideOffset < minAlpha) {
                setCollapserAnchorHeight(defaultPeek)
            } else if (slideOffset >= minAlpha && slideOffset <= maxAlpha) {
                // Between 0.23 and 0.87 the anchor shrinks linearly from 56 dp toward 20, clamped
                // at 36: offset 0.55 gives 56 - 36 × 0.5 = 38, and 0.87 gives 20, clamped to 36.
                val height = (defaultPeek - smallPeek * ((slideOffset - minAlpha) / (maxAlpha - minAlpha))).toInt()
                setCollapserAnchorHeight(if (height < smallPeek) smallPeek else height)
            } else {
                setCollapserAnchorHeight(smallPeek)
            }

            // Rotation and alpha follow the offset directly; 0.5 gives 90 degrees and half alpha.
            findViewById<FloatingActionButton>(R.id.general_bottomsheet_collapser)?.rotation = 180 * slideOffset
            findViewById<LinearLayout>(R.id.general_bottomsheet_root_container)?.alpha = slideOffset
        }
    }
}
