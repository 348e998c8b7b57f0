/*
 * Renders one ride order in a scrolling bottom sheet and keeps its buttons, texts, timers and
 * animations in step with the order's status. Assigning order is the main pass. It starts or
 * cancels the two timers and the progress-bar animator, writes the driver status line, and
 * rebuilds the address list and driver card. It then sets each button row's visibility and finally
 * refreshes the already-go button and the subtitle. The boolean flag setters rerun only the
 * helpers for the views they affect, and those helpers read the current order, so flags and order
 * can be set in either order. A main-dispatcher coroutine timer reruns the change-price indicator
 * every second, is cancelled on detach and is recreated on reattach. Clicks are bound once in init
 * and forwarded to nullable listener properties that the host assigns.
 */
package com.calrarex.main.order_view.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.calrarex.appconfig.core.localization.WordCase
import com.calrarex.domain.current_orders.Order
import com.calrarex.domain.current_orders.OrderStatus
import com.calrarex.domain.main_entities.Distance
import com.calrarex.domain.price_calculation.Price
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.datetime.toJavaLocalDateTime
import unnamed.AddressesAdapter
import unnamed.DefaultSettingsService
import unnamed.DriverTimeOnTheSpotTimer
import unnamed.Fonts
import unnamed.IconStyles
import unnamed.ImageOptions
import unnamed.IncreasedCostTipAnimator
import unnamed.LinearProgressBarAnimator
import unnamed.OrderContract.OrderProgress
import unnamed.OrderView
import unnamed.OrderViewBinding
import unnamed.Persistence
import unnamed.PreferencesPersistence
import unnamed.SettingsService
import unnamed.Timer
import unnamed.TitleSearchCarChangeTimer
import unnamed.TranslationScope
import unnamed.Translations
import unnamed.ViewResources
import unnamed.commonTranslations
import unnamed.declension
import unnamed.dp
import unnamed.imageLoader
import unnamed.isInProgress
import unnamed.isPrepaid
import unnamed.isWhole
import unnamed.maxAndMin
import unnamed.toMinutes
import unnamed.totalSeconds
import telsanix.taxi.isq.R

class OrderViewImpl(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(context, attrs), OrderView {

    /**
     * Inflation is deferred until the first read of binding, and the layout attaches itself to
     * this view. In normal mode the first read happens in the init block.
     */
    private val bindingDelegate: Lazy<OrderViewBinding> = lazy {
        OrderViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Every read goes through the lazy delegate, so whichever member touches binding first
     * triggers inflation.
     */
    internal val binding: OrderViewBinding
        get() = bindingDelegate.value

    /**
     * The initializer does not run this setter, so the three "create one more order" labels stay
     * unset until a service is assigned. After that, each label is built from the service's
     * accusative declension.
     */
    override var settingsService: SettingsService = DefaultSettingsService()
        set(value) {
            field = value

            binding.createOneMoreOrderDriverCon.text =
                currentOrdersLocalization.get(
                    "createOneMoreOrder",
                    value.declension(WordCase.ACCUSATIVE)
                )

            binding.createOneMoreOrderSecond.text = currentOrdersLocalization.get(
                "createOneMoreOrder",
                value.declension(WordCase.ACCUSATIVE)
            )

            binding.createOneMoreOrderFirst.text = currentOrdersLocalization.get(
                "createOneMoreOrder",
                value.declension(WordCase.ACCUSATIVE)
            )
        }

    /**
     * The getter calls loadTranslations on every read; nothing is cached in this class.
     */
    private val currentOrdersLocalization: TranslationScope
        get() = Translations.loadTranslations("current-orders")

    /**
     * Each call builds a new drawable, so callers that invoke it separately get distinct
     * instances.
     */
    private fun createPlusIcon(): Drawable =
        IconStyles.Icon(
            R.drawable.ic_plus,
            R.color.colorBlue,
            iconSize = dp(40)
        ).build()

    /**
     * Changing this flag re-evaluates the already-go button, which in turn refreshes the
     * search-new-driver button.
     */
    override var alreadyGoEnabled: Boolean = false
        set(value) {
            field = value

            updateAlreadyGoVisibility()
        }

    override var bonusChangeAvailable: Boolean = false
        set(value) {
            field = value

            updateBonusChangeVisibility()
        }

    /**
     * Changing this flag re-evaluates all three create-order entry points against the current
     * order.
     */
    override var newOrderCreationAvailable: Boolean = false
        set(value) {
            field = value

            updateCreateOneMoreOrderVisibility()
        }

    override var searchNewDriverEnabled: Boolean = false
        set(value) {
            field = value

            updateSearchNewDriverButton()
        }

    /**
     * The backing field is written first because every helper below reads order rather than the
     * new value.
     */
    override var order: Order = Order.EMPTY
        set(value) {
            field = value
            // The title timer runs only for a real, non-empty order that is still searching for a
            // car. Any other state cancels it.
            val shouldModifyTitle = this.order != Order.EMPTY
                    && this.order.status == OrderStatus.SearchCar

            if (shouldModifyTitle) {
                titleSearchCarChangeTimer.start()
            } else {
                titleSearchCarChangeTimer.cancel()
            }

            if (this.order != Order.EMPTY && this.order.status == OrderStatus.OnTheSpot) {
                driverTimeOnTheSpotTimer.start()
            } else {
                driverTimeOnTheSpotTimer.cancel()
            }

            // Unlike the two timers above, the progress bar checks only the status, not whether
            // the order is EMPTY.
            if (this.order.status == OrderStatus.SearchCar) {
                linearProgressBarAnimator.start()
            } else {
                linearProgressBarAnimator.cancel()
            }

            // The indicator is recomputed right away instead of waiting up to a second for the
            // next timer tick.
            updateChangePriceIndicator()

            when (this.order.status) {
                OrderStatus.Preliminary -> binding.driverStatus.text =
                    Translations.get("current-orders", "preOrder")
                OrderStatus.OnTheWay -> {
                    val minutes = order.driver?.minutesToWaitForArrive.toMinutes()

                    val arrivingTime = order.driver?.timeOfArriving
                    // An explicit arrival time takes priority and is shown as HH:mm, so 14:05
                    // gives "14:05". Without it, a positive minute count such as 7 gives "7".
                    // Otherwise the generic driver-found text is used.
                    binding.driverStatus.text = when {
                        arrivingTime != null -> {
                            Translations.get(
                                "current-orders",
                                "driverWillArriveIn",
                                DateTimeFormatter.ofPattern("HH:mm")
                                    .format(arrivingTime.toJavaLocalDateTime().toLocalTime())
                            )
                        }
                        minutes > 0 -> {
                            Translations.get(
                                "current-orders",
                                "driverWillArriveThrough",
                                order.driver?.minutesToWaitForArrive.toMinutes().toString()
                            )
                        }
                        else -> Translations.get("current-orders", "driverFound")
                    }
                }
                OrderStatus.OnTheSpot ->
                    binding.driverStatus.text =
                        Translations.get("current-orders", "driverIsWaiting")
                OrderStatus.Running -> binding.driverStatus.text =
                    Translations.get("current-orders", "inTheCar")
                else -> Unit
            }

            binding.addresses.isVisible = true
            // The adapter is rebuilt on every assignment. Its click lambda reads
            // orderDetailsClickListener when the click happens, so a listener set later is still
            // used.
            binding.addresses.adapter =
                AddressesAdapter(this.order, true) {
                    orderDetailsClickListener?.invoke()
                }

            updateCreateOneMoreOrderVisibility()

            val driver = order.driver
            val shouldShow = isInProgress(order)

            // When there is no driver, all three driver views are hidden whatever the status. When
            // there is one, their visibility follows isInProgress.
            if (driver == null) {
                binding.carPlateInfo.isVisible = false
                binding.carInfo.isVisible = false
                binding.driver.isVisible = false
            } else {
                binding.driver.isVisible = shouldShow
                binding.carPlateInfo.isVisible = shouldShow
                binding.carInfo.isVisible = shouldShow

                val car = driver.car

                binding.driver.text = driver.name
                binding.carPlateInfo.text = car.plateNumber
                binding.carInfo.text = "${car.brand} ${car.model}"

                val loader = imageLoader(this)

                // A null or empty photo URL falls back to the bundled driver drawable. Either
                // request gets the default image options.
                val request = (if (driver.photoUrl.isNullOrEmpty())
                    loader.loadResource(R.drawable.vodyatel)
                else loader.loadUrl(driver.photoUrl)).withOptions(ImageOptions.defaults())

                // If the driver view has no fab, the request is built but never loaded into a
                // target.
                binding.driver.fab?.let { request.into(it) }
            }

            val inProgressNotRunning = isInProgress(order) && order.status != OrderStatus.Running

            // The first and second button rows are mutually exclusive, because both depend on
            // isInProgress with opposite signs.
            binding.firstRowButtonsContainer.isVisible = !isInProgress(order)
            binding.secondRowButtonsContainer.isVisible = isInProgress(order)
            binding.bottomButtonsRowContainer.isVisible = inProgressNotRunning
            // Chat and call are hidden only for Preliminary and Running. Every other status,
            // including SearchCar, shows them.
            binding.chatWithDriver.isVisible = order.status != OrderStatus.Preliminary && order.status != OrderStatus.Running
            binding.callToDriver.isVisible = order.status != OrderStatus.Preliminary && order.status != OrderStatus.Running
            binding.changePrice.isVisible = regulatorEnabled

            updateBonusChangeVisibility()

            binding.cancelOrderFirst.isVisible = !isInProgress(order)
            binding.changePrice.isVisible = !isInProgress(order)
            binding.horizontalProgress.isVisible = order.status == OrderStatus.SearchCar
            // This produces the same value that updateCreateOneMoreOrderVisibility set above: it
            // is visible only when the flag is on and the order is Running.
            binding.createOneMoreOrderDriverCon.isVisible = newOrderCreationAvailable && order.status == OrderStatus.Running
            // The location switch is offered only for in-progress orders that are neither Running
            // nor Preliminary.
            binding.showLocation.isVisible = isInProgress(order) && order.status != OrderStatus.Running && order.status != OrderStatus.Preliminary

            // This runs after all status-based rows, and it also refreshes the search-new-driver
            // button through updateAlreadyGoVisibility.
            updateAlreadyGoVisibility()
            updateSubtitle()
        }

    private fun updateAlreadyGoVisibility() {
        // The button needs both the host's permission flag and the OnTheSpot status.
        binding.alreadyGo.isVisible =
            alreadyGoEnabled && order.status == OrderStatus.OnTheSpot

        updateSearchNewDriverButton()
    }

    private fun updateBonusChangeVisibility() {
        binding.changeBonusAction.isVisible = bonusChangeAvailable
    }

    /**
     * This is called from the order setter and from every tick of the one-second timer, so it must
     * tolerate repeated calls with an unchanged state.
     */
    private fun updateChangePriceIndicator() {
        val orderCreateTime = order.timeOfCreate?.toJavaLocalDateTime()
        // The two times are destructured as (max, min), and the duration is measured from min to
        // max. For an order created 2 seconds ago, 2 < 3 and nothing is blocked. One tick later
        // the count reaches 3, and the button turns highlighted if the order is SearchCar and
        // regulatorEnabled is true.
        val shouldBlockRegulator = orderCreateTime != null &&
                maxAndMin(LocalDateTime.now(), orderCreateTime)
                    .let { (max, min) -> Duration.between(min, max) }
                    .totalSeconds() >= 3
        val highlighted = order.status == OrderStatus.SearchCar && shouldBlockRegulator && regulatorEnabled

        // imageTintList exists only from Lollipop on. Older versions keep the icon's own color.
        // The tint is black normally and red when highlighted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.changePrice.fab?.imageTintList =
                ViewResources.getColorStateList(
                    context,
                    if (!highlighted) R.color.colorBlack
                    else R.color.colorRed
                )
        }

        // Cancelling the animator and forcing scale back to 1 returns the button to its normal
        // size whenever highlighting ends.
        if (!highlighted) {
            increasedCostTipAnimator.animator.cancel()

            binding.changePrice.fab?.scaleX = 1f
            binding.changePrice.fab?.scaleY = 1f
        } else {
            // With no fab there is nothing to anchor the tip or animate, so the highlighted path
            // stops here.
            val fab = binding.changePrice.fab ?: return

            // The tip listener receives the fab on every call while the button is highlighted,
            // which includes each timer tick.
            increasedCostTipShowListener?.invoke(fab)

            // The isStarted check keeps repeated ticks from restarting an animation that is
            // already running.
            if (!increasedCostTipAnimator.animator.isStarted) increasedCostTipAnimator.animator.start()
        }
    }

    /**
     * When new orders are not allowed, all three entry points are hidden and the status rules
     * below are skipped.
     */
    private fun updateCreateOneMoreOrderVisibility() {
        if (!newOrderCreationAvailable) {
            binding.createOneMoreOrderFirst.isVisible = false
            binding.createOneMoreOrderAction.isVisible = false
            binding.createOneMoreOrderDriverCon.isVisible = false

            return
        }

        val hasActiveOrder = isInProgress(order)
        // The first-row entry appears for SearchCar, for Running when bonus change is offered, and
        // for Preliminary when isPrepaid is false. For example, Running without bonus change moves
        // the entry to the action row.
        val showCreateOrderFirstRow = order.status == OrderStatus.SearchCar ||
                (order.status == OrderStatus.Running && bonusChangeAvailable) ||
                (order.status == OrderStatus.Preliminary && !isPrepaid(hasActiveOrder))
        val showCreateOrderSecondRow = (order.status == OrderStatus.Running && !bonusChangeAvailable) ||
                (order.status == OrderStatus.Preliminary && isPrepaid(hasActiveOrder))

        binding.createOneMoreOrderFirst.isVisible = showCreateOrderFirstRow
        binding.createOneMoreOrderAction.isVisible = showCreateOrderSecondRow
        binding.createOneMoreOrderDriverCon.isVisible = order.status == OrderStatus.Running
    }

    private fun updateSearchNewDriverButton() {
        val hasActiveOrder = isInProgress(order)
        val showSearchNewDriver = order.status == OrderStatus.OnTheWay ||
                (order.status == OrderStatus.Preliminary && isPrepaid(hasActiveOrder))
        val searchNewDriverShowing = searchNewDriverEnabled && showSearchNewDriver

        // The button's spinner is cleared on every refresh before its visibility is set.
        binding.searchNewDriverButton.setProgressing(false)
        binding.searchNewDriverButton.isVisible = searchNewDriverShowing

        // Only the OnTheWay case touches the persisted tip flag. The Preliminary case shows the
        // button without it.
        if (searchNewDriverShowing && order.status == OrderStatus.OnTheWay) {
            val fab = binding.searchNewDriverButton.fab ?: return
            // A missing value counts as not yet shown, so the flag is written to true the first
            // time this branch runs.
            val wasShown = (Persistence.instance as PreferencesPersistence)
                .getBoolean("MainPersistence::SEARCH_NEW_DRIVER")

            // The search-new-driver tip is prepared only until it has been marked as shown
            if (wasShown != true) {
                (Persistence.instance as PreferencesPersistence)
                    .putBoolean("MainPersistence::SEARCH_NEW_DRIVER", true)

                Translations.get("current-orders", "searchNewDriver")
                Translations.get("current-orders", "searchNewDriverTip")

                // requireNotNull throws IllegalArgumentException with this message if the font
                // cannot be loaded.
                requireNotNull(Fonts.getFont(fab.context, R.font.ios_text)) {
                    "Cannot use a null typeface"
                }
            }
        }
    }

    private fun updateSubtitle() {
        val shouldShowSubtitle = order.status != OrderStatus.OnTheWay || order.status == OrderStatus.Running && order.route.distance.value > 0
        binding.subtitle.isVisible = shouldShowSubtitle

        // The details row shows a price only once a driver is assigned or the ride is running.
        // Running forces fixed-price wording through OnlyFixed.
        val shouldShowDetails = order.status == OrderStatus.OnTheWay || order.status == OrderStatus.OnTheSpot || order.status == OrderStatus.Running
        val priceType = if (order.status == OrderStatus.Running) Price.PriceType.OnlyFixed else null
        binding.orderDetails.setSubtitleFor(if (shouldShowDetails) formatPrice(priceType) else null)

        // Pre-ride statuses show the price as the subtitle, and Running shows the remaining
        // distance. Other statuses keep whatever subtitle text was set before.
        when (order.status) {
            OrderStatus.OnTheWay,
            OrderStatus.Preliminary,
            OrderStatus.SearchCar -> {
                binding.subtitle.text = formatPrice()
            }
            OrderStatus.Running -> {
                val distance = if (order.route.distance.unit == Distance.Unit.Miles) {
                    Translations.get("current-orders", "distanceLeft", order.route.distance.displayValue.toString())
                } else {
                    Translations.get("current-orders", "distanceLeft", order.route.distance.displayValue.toString())
                }
                binding.subtitle.text = distance
            }
            else -> Unit
        }
    }

    /**
     * This reads order and currencySymbol directly, so callers must update those before calling
     * it.
     */
    private fun formatPrice(type: Price.PriceType? = null): String {
        val price = order.price.valueWithoutDiscount
        // Whole values lose their decimal part. With symbol X, 250.0 becomes "250 X", while 249.5
        // stays "249.5 X".
        val formatted = (if (price.isWhole()) price.toInt() else price).toString() + " $currencySymbol"
        // When type is given, the let block always returns a non-null Boolean, so the elvis
        // fallback to the order's own price type applies only when type is null. A hybrid order
        // counts as fixed in both cases.
        val fixedPrice = type?.let { type == Price.PriceType.OnlyFixed || order.isHybrid }
            ?: (order.price.type == Price.PriceType.OnlyFixed || order.isHybrid)

        val minimalPriceType = type?.let { type == Price.PriceType.Minimal }
            ?: (order.price.type == Price.PriceType.Minimal)

        // Fixed is checked before minimal, so a hybrid order with a minimal price type still gets
        // plain fixed wording. Minimal reuses the fixed text with the common "from" word placed
        // before the amount.
        return when {
            fixedPrice -> Translations.get("current-orders", "fixedCost", formatted)

            minimalPriceType -> Translations.get(
                "current-orders",
                "fixedCost",
                commonTranslations().get("from") + " " + formatted
            )

            else -> Translations.get("current-orders", "notFixedCost", formatted)
        }
    }

    /**
     * The badge is visible only for counts above zero, but its text is rewritten on every
     * assignment, including zero.
     */
    override var notReadMessagesCount: Int = 0
        set(value) {
            field = value

            binding.chatWithDriverBadge.isVisible = notReadMessagesCount > 0
            binding.chatWithDriverBadge.text = notReadMessagesCount.toString()
        }

    /**
     * A new symbol immediately re-renders both the subtitle and the details price.
     */
    override var currencySymbol: String = ""
        set(value) {
            field = value

            updateSubtitle()
        }

    override var freeAwaitTimeSeconds: Int = 0

    /**
     * This has no setter. A change takes effect at the next order assignment or the next indicator
     * tick, whichever comes first.
     */
    var regulatorEnabled: Boolean = false

    /**
     * The timers and the progress animator are created on first use by the order setter. Each is
     * bound to this view.
     */
    private val titleSearchCarChangeTimer: TitleSearchCarChangeTimer by lazy {
        TitleSearchCarChangeTimer(this@OrderViewImpl)
    }

    private val driverTimeOnTheSpotTimer: DriverTimeOnTheSpotTimer by lazy {
        DriverTimeOnTheSpotTimer(this@OrderViewImpl)
    }

    private val linearProgressBarAnimator: LinearProgressBarAnimator by lazy {
        LinearProgressBarAnimator(this@OrderViewImpl)
    }

    private val increasedCostTipAnimator = IncreasedCostTipAnimator(this)

    /**
     * This is a var because a cancelled scope cannot launch again, so reattaching replaces it.
     */
    private var dateOfCreationTimerScope = CoroutineScope(Dispatchers.Main)

    /**
     * The periodic timer starts at construction, before the view is attached, and ticks every 1000
     * ms. Layout-editor previews skip it.
     */
    private val dateOfCreationTimer = if (!isInEditMode) {
        Timer.startPeriodicTimer(dateOfCreationTimerScope, 1000L, name = "dateOfCreationTimer") {
            updateChangePriceIndicator()
        }
    } else {
        null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isActive check means the first attach after construction does not start a second
        // timer. Only a scope cancelled by a detach is replaced.
        if (!isInEditMode && !dateOfCreationTimerScope.isActive) {
            dateOfCreationTimerScope = CoroutineScope(Dispatchers.Main)
            Timer.startPeriodicTimer(dateOfCreationTimerScope, 1000L, name = "dateOfCreationTimer") {
                updateChangePriceIndicator()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // The scope is cancelled before super so no further tick can touch the view once it leaves
        // the window.
        dateOfCreationTimerScope.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * In edit mode the whole setup is skipped, so previews show the bare inflated layout.
     */
    init {
        if (!isInEditMode) {
            binding.bottomSheet.overScrollMode = View.OVER_SCROLL_NEVER
            binding.bottomSheet.background = ViewResources.getDrawable(context, R.drawable.telsanix_bottomsheet_background)

            binding.changePrice.text = currentOrdersLocalization.get("changePrice")
            binding.cancelOrder.text = currentOrdersLocalization.get("cancelOrder")
            binding.cancelOrderFirst.text = currentOrdersLocalization.get("cancelOrder")

            with(binding.createOneMoreOrderAction) {
                // This item is a plain action with a leading plus icon: it has no switch, no end
                // icon and no subtitle.
                setIcon(true, IconStyles.Icon(R.drawable.ic_plus, R.color.colorBlue).build())

                setSwitchListener(false, null)
                setEndIcon(false, null)
                setSubtitleFor(null)
            }

            with(binding.orderDetails) {
                setIcon(true, IconStyles.Icon(R.drawable.ic_info_outline_black_24dp).build())
                setTitleFor(Translations.get("current-orders", "orderDetails"))
                setSubtitleFor(null)
                setEndIcon(
                    true,
                    IconStyles.Icon(R.drawable.back_arrow_28dp_black, iconFlags = IconStyles.IconFlags.CIRCLE).build()
                )

                setSwitchListener(false, null)
                setDividerVisible(true, true)
            }

            with(binding.changeBonusAction) {
                setIcon(
                    true,
                    IconStyles.Icon(R.drawable.ic_bonus, R.color.colorBlack, IconStyles.IconFlags.ROUNDED, dp(2)).build()
                )
                setTitleFor(Translations.get("current-orders", "changeBonus"))
                setSubtitleFor(null)
                setEndIcon(
                    true,
                    IconStyles.Icon(R.drawable.back_arrow_28dp_black, iconFlags = IconStyles.IconFlags.CIRCLE).build()
                )

                setSwitchListener(false, null)
                setEndIcon(false, null)

                setOnClickListener { changeBonusClickListener?.invoke() }
            }

            with(binding.showLocation) {
                // The switch callback forwards only the checked state. The host decides what
                // enabling location means.
                setSwitchListener(true) { _, isChecked ->
                    onShowLocationChanged?.invoke(isChecked)
                }

                setTitleFor(Translations.get("current-orders", "showMyLocation"))
                setSubtitleFor(null)

                setEndIcon(false, null)
            }

            // All four create-order entry points route to the same listener, which is read when
            // the click happens.
            binding.createOneMoreOrderFirst.setOnClickListener {
                createNewOrderClickListener?.invoke()
            }

            binding.createOneMoreOrderAction.setOnClickListener {
                createNewOrderClickListener?.invoke()
            }

            binding.createOneMoreOrderSecond.setOnClickListener {
                createNewOrderClickListener?.invoke()
            }

            binding.createOneMoreOrderDriverCon.setOnClickListener {
                createNewOrderClickListener?.invoke()
            }

            binding.chatWithDriverBadge.background = if (!isInEditMode) {
                IconStyles.Badge(
                    R.color.colorRed,
                    flags = IconStyles.IconFlags.SQUARE
                ).build()
            } else {
                null
            }

            binding.orderDetails.setOnClickListener {
                orderDetailsClickListener?.invoke()
            }

            binding.cancelOrderFirst.setOnClickListener {
                cancelOrderClickListener?.invoke()
            }

            binding.cancelOrder.setOnClickListener {
                cancelOrderClickListener?.invoke()
            }

            binding.callToDriver.setOnClickListener {
                callToDriverClickListener?.invoke()
            }

            binding.chatWithDriver.setOnClickListener {
                chatWithDriverClickListener?.invoke()
            }

            binding.driver.setOnClickListener {
                driverInfoClickListener?.invoke()
            }

            binding.changePrice.setOnClickListener {
                changePriceClickListener?.invoke()
            }

            binding.searchNewDriverButton.setOnClickListener {
                searchNewDriverClickListener?.invoke()
            }

            binding.alreadyGo.setOnClickListener {
                alreadyGoClickListener?.invoke()
            }

            binding.alreadyGo.text = Translations.get("current-orders", "alreadyGo")
        }

        if (!isInEditMode) {
            // The first button uses the drawable from with, and the other two call createPlusIcon
            // again, so each of the three has its own instance.
            with(createPlusIcon()) {
                binding.createOneMoreOrderFirst.fab?.setImageDrawable(this)
                binding.createOneMoreOrderDriverCon.fab?.setImageDrawable(createPlusIcon())
                binding.createOneMoreOrderSecond.fab?.setImageDrawable(createPlusIcon())
            }

            // A single cross drawable is shared by both cancel buttons.
            with(IconStyles.Icon(R.drawable.ic_cross, iconSize = dp(28)).build()) {
                binding.cancelOrderFirst.fab?.setImageDrawable(this)
                binding.cancelOrder.fab?.setImageDrawable(this)
            }

            with(IconStyles.Icon(R.drawable.ic_increase_cost, iconSize = dp(12)).build()) {
                binding.changePrice.fab?.setImageDrawable(this)
            }

            with(IconStyles.Icon(R.drawable.ic_call, R.color.colorBlack, iconSize = dp(12)).build()) {
                binding.callToDriver.fab?.setImageDrawable(this)
            }

            with(IconStyles.Icon(R.drawable.ic_chat, R.color.colorBlack, iconSize = dp(12)).build()) {
                binding.chatWithDriver.fab?.setImageDrawable(this)
            }

            with(IconStyles.Icon(R.drawable.ic_search, R.color.colorBlack, iconSize = dp(12)).build()) {
                binding.searchNewDriverButton.fab?.setImageDrawable(this)
            }

            with(IconStyles.Icon(R.drawable.ic_running_man, R.color.colorBlack, iconSize = dp(12)).build()) {
                binding.alreadyGo.fab?.setImageDrawable(this)
            }

            binding.callToDriver.text = Translations.get("current-orders", "callToDriver")
            binding.chatWithDriver.text = Translations.get("chat", "chatWithDriver")
            binding.searchNewDriverButton.text = Translations.get("current-orders", "searchNewDriver")
        }
    }

    /**
     * These initializers run after the init block in declaration order. A listener assigned inside
     * init would therefore be reset to null, while the click lambdas, which read the properties
     * later, are unaffected.
     */
    override var createNewOrderClickListener: (() -> Unit)? = null
    override var orderDetailsClickListener: (() -> Unit)? = null
    override var cancelOrderClickListener: (() -> Unit)? = null
    override var increasedCostTipShowListener: ((View) -> Unit)? = null
    override var changeBonusClickListener: (() -> Unit)? = null
    override var setTaximeterClickListener: (() -> Unit)? = null
    override var callToDriverClickListener: (() -> Unit)? = null
    override var chatWithDriverClickListener: (() -> Unit)? = null
    override var driverInfoClickListener: (() -> Unit)? = null
    override var changePriceClickListener: (() -> Unit)? = null
    override var searchNewDriverClickListener: (() -> Unit)? = null
    override var alreadyGoClickListener: (() -> Unit)? = null
    override var onShowLocationChanged: ((Boolean) -> Unit)? = null

    /**
     * Both cancel buttons are cleared first, so any progress value other than CancellingOrder
     * leaves them idle.
     */
    override fun setProgress(progress: OrderProgress) {
        binding.cancelOrderFirst.setProgressing(false)
        binding.cancelOrder.setProgressing(false)

        when (progress) {
            OrderProgress.CancellingOrder -> {
                binding.cancelOrderFirst.setProgressing(true)
                binding.cancelOrder.setProgressing(true)
            }
            else -> Unit
        }
    }

    override fun setLocationSwitchEnabled(enabled: Boolean) {
        // The switch's enabled state is changed only when the requested value differs from its
        // current checked state.
        if (enabled != binding.showLocation.isSwitchChecked()) {
            binding.showLocation.setSwitchEnabled(enabled)
        }

        // The GPS icon is rebuilt on every call: blue when enabled, dark otherwise.
        val iconTintColor = if (enabled) R.color.colorBlue else R.color.colorDarkBackground
        binding.showLocation.setIcon(
            true,
            IconStyles.Icon(
                R.drawable.ic_gps,
                iconTintColor,
                IconStyles.IconFlags.ROUNDED,
                dp(3)
            ).build()
        )
    }

    /**
     * This returns the sheet's top and bottom offsets as read from the child views' current layout
     * positions, so it is only meaningful after layout.
     */
    override fun getHeights(): OrderView.Heights {
        // The sheet is limited to seven eighths of the screen height, so a 1920-pixel screen gives
        // 1680.
        val bottomSheetHeight = ViewResources.getScreenSize(context).height / 8 * 7

        // Each status picks which views bound the visible part of the sheet. OnTheWay and
        // OnTheSpot start 4 dp below the top of the address list. Unknown statuses fall back to
        // the subtitle bottom and the height limit.
        val (top, bottom) = when (order.status) {
            OrderStatus.SearchCar,
            OrderStatus.WaitingForDriver -> Pair(binding.firstRowButtonsContainer.top, binding.orderDetails.bottom)
            OrderStatus.Preliminary -> {
                val top = if (isInProgress(order)) binding.firstRowButtonsContainer.bottom else binding.subtitle.bottom

                Pair(top, binding.orderDetails.bottom)
            }
            OrderStatus.OnTheWay,
            OrderStatus.OnTheSpot -> Pair(binding.addresses.top + dp(4), binding.bottomButtonsRowContainer.bottom)
            OrderStatus.Running -> Pair(binding.secondRowButtonsContainer.bottom, binding.orderDetails.bottom)
            else -> Pair(binding.subtitle.bottom, bottomSheetHeight)
        }

        // If the main container is taller than the limit, the bottom is clamped to the limit.
        // Otherwise the status-specific bottom is kept.
        val actualBottom = if (binding.mainContainer.height > bottomSheetHeight) bottomSheetHeight else bottom

        // The plate background is rebuilt on every call, giving a light grey box with 8 dp
        // corners.
        with(binding.carPlateInfo) {
            background = IconStyles.Background(
                color = R.color.colorLightGrey4,
                cornerRadius = IconStyles.Corner(dp(8))
            ).build()
        }

        return OrderView.Heights(top, actualBottom)
    }
}
