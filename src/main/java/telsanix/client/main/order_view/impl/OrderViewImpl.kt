/*
 * Shows one current order in a scrollable panel: its status title, driver and car, route, price
 * and the action buttons that fit the order's status. Assigning `order` drives nearly everything:
 * its setter starts or stops the search-title timer, the on-the-spot timer and the search progress
 * animation, then refreshes each section in turn. Smaller flags such as `currencySymbol` or
 * `pointsEditingEnabled` refresh only the section they affect. Clicks go to nullable lambda
 * listeners that the caller assigns. A once-per-second job keeps the change-price button current;
 * jobs are cancelled on detach and rebuilt on attach by assigning `order` to itself.
 */
package telsanix.client.main.order_view.impl

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrarex.appconfig.core.localization.WordCase

import java.time.Duration
import java.time.LocalDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.datetime.toJavaLocalDateTime

import unnamed.ChangePriceAnimation
import unnamed.CreatedOrdersMainDelegate
import unnamed.DrawableSpec
import unnamed.DriverTimeOnTheSpotTimer
import unnamed.FeatureLocalizer
import unnamed.LinearProgressBarAnimator
import unnamed.Localization2
import unnamed.Logger2
import unnamed.OrderView
import unnamed.OrderViewBinding
import unnamed.PeriodicTimer
import unnamed.RouteAdapter
import unnamed.SettingsService
import unnamed.TitleSearchCarChangeTimer
import unnamed.color
import unnamed.commonLocalizer
import unnamed.dp
import unnamed.drawable
import unnamed.format
import unnamed.formatDistance
import unnamed.getMinutes
import unnamed.getScreenSize
import unnamed.isActiveOrder
import unnamed.isTrue
import unnamed.isWhole
import unnamed.maxAndMin
import unnamed.orZero
import unnamed.outline
import unnamed.text
import unnamed.fixedCost
import unnamed.toWordCase

import telsanix.client.core.widgets.UniversalRecyclerViewItem
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.drivers.Driver
import com.calrarex.domain.main_entities.Distance
import telsanix.client.domain.price_calculation.Price
import telsanix.taxi.isq.R

/**
 * Has the (Context, AttributeSet) constructor, so it can be inflated from a layout. The
 * `OrderView` members are its interface to the caller, and the view drives its child views through
 * `binding`.
 */
class OrderViewImpl(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs), OrderView {
    /**
     * Bound lazily to this view's own children on first access. The init block reaches it first,
     * except in edit mode.
     */
    internal val binding by lazy { OrderViewBinding.bind(this) }

    /**
     * Formats the "createOneMoreOrder" template with the service name in accusative case. The same
     * string goes to all four create-another-order controls so they always match. Kotlin does not
     * run the setter for the initial `NONE`, so these texts keep their layout values until the
     * first assignment.
     */
    override var settingsService: SettingsService = SettingsService.NONE
        set(value) {
            field = value
            val createOrderString = currentOrdersLocalization.format(
                "createOneMoreOrder",
                value.toWordCase(WordCase.ACCUSATIVE),
            )
            binding.createOneMoreOrderDriverCon.text = createOrderString
            binding.createOneMoreOrderBottom.text = createOrderString
            binding.createOneMoreOrderFirst.text = createOrderString
            binding.createOneMoreOrderAction.setTitle(createOrderString, UniversalRecyclerViewItem.TextStyle.TITLE)
        }

    /**
     * Every assignment runs the full refresh, even when the new order equals the old one.
     * `onAttachedToWindow` relies on that by assigning the order to itself. Timers and animations
     * are handled first, then the title, address list, create buttons, driver block, visibility
     * flags, already-go button and order details.
     */
    override var order: Order = Order.EMPTY
        set(value) {
            field = value
            Logger2.log("Updated order: $order")
            // The title timer starts only when its job is null. Repeated order updates during a
            // search therefore keep a single 5-second job instead of stacking new ones.
            if (order != Order.EMPTY && order.status == OrderStatus.SEARCHING_CAR) {
                val timer = titleSearchCarChangeTimer
                if (timer.job == null) {
                    // Called once right away so the title changes at once instead of after the
                    // first 5-second period.
                    timer.modifyTitleWhileSearchCar()
                    // Each launch gets a fresh CoroutineScope. The stored Job is the only handle
                    // that can stop it, which is why it is kept and later cancelled.
                    timer.job = PeriodicTimer.launchPeriodicAsync(
                        CoroutineScope(Dispatchers.Main),
                        5000L,
                        "modifyTitleTimer",
                    ) {
                        timer.modifyTitleWhileSearchCar()
                    }
                }
            } else {
                // Any status other than a search, or the empty order, stops the title job and its
                // pending job. The job is set back to null so a later search can start it again.
                val timer = titleSearchCarChangeTimer
                timer.job?.cancel()
                timer.job = null
                timer.pendingJob.cancel()
            }
            // Unlike the title timer, this job is cancelled and relaunched on every order update
            // while on the spot. A changed pre-order or arrival time is therefore picked up at
            // once.
            if (order != Order.EMPTY && order.status == OrderStatus.ON_THE_SPOT) {
                val timer = driverTimeOnTheSpotTimer
                timer.job?.cancel()
                timer.job = null
                if (timer.orderView.order.status == OrderStatus.ON_THE_SPOT) {
                    // A pre-order time wins over the arrival time. If both are null no job is
                    // launched, and the previous one has already been cancelled above.
                    val time = (timer.orderView.order.timeOfPreOrder ?: timer.orderView.order.timeOfOnTheSpot)
                        ?.toJavaLocalDateTime()
                    if (time != null) {
                        // A pre-order has no free waiting time
                        val dateBeforePaidWaiting = time.plusSeconds(
                            if (timer.orderView.order.timeOfPreOrder != null) {
                                0L
                            } else {
                                timer.orderView.freeAwaitTimeSeconds.toLong()
                            },
                        )
                        timer.updateTime(dateBeforePaidWaiting)
                        // Ticks every 1000 ms with the same fixed target captured above, until the
                        // status changes or the view detaches.
                        timer.job = PeriodicTimer.launchPeriodicAsync(
                            CoroutineScope(Dispatchers.Main),
                            1000L,
                            "DriverOnTheSpotTimer",
                        ) {
                            timer.updateTime(dateBeforePaidWaiting)
                        }
                    }
                }
            } else {
                val timer = driverTimeOnTheSpotTimer
                timer.job?.cancel()
                timer.job = null
            }

            val progressAnimator = linearProgressBarAnimator
            // While searching, the bar runs 0 to 1000 over 90000 ms, one unit every 90 ms, and
            // repeats without end. The null check keeps repeated updates from restarting it at 0.
            // On any other status it is cancelled and dropped, so the next search starts fresh.
            if (progressAnimator.orderView.order.status == OrderStatus.SEARCHING_CAR) {
                if (progressAnimator.animator == null) {
                    val animator = ValueAnimator.ofInt(0, 1000)
                    animator.duration = 90000L
                    animator.addUpdateListener {
                        progressAnimator.orderView.binding.horizontalProgress.progress = it.animatedValue as Int
                    }
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.start()
                    progressAnimator.animator = animator
                }
            } else {
                progressAnimator.animator?.cancel()
                progressAnimator.animator = null
            }

            // Called here so a status change updates the change-price button at once, rather than
            // on the next tick of the 1-second job.
            updateChangePriceButton()

            // Only these statuses set the title here. Any other status leaves the current text in
            // place; during a search the title timer writes it.
            when (order.status) {
                OrderStatus.PRELIMINARY -> {
                    binding.title.text = Localization2.getString("current-orders", "preOrder")
                }
                OrderStatus.ON_THE_WAY -> updateOrderStatusTitle(order.driver)
                OrderStatus.ON_THE_SPOT -> binding.title.text =
                    Localization2.getString("current-orders", "driverIsWaiting")
                OrderStatus.RUNNING -> binding.title.text = Localization2.getString("current-orders", "inTheCar")
                else -> {}
            }
            updateAddressList()
            updateCreateOneMoreOrderButtons()
            // `return@with` leaves only this block, so the rest of the setter still runs for a
            // null driver. With a null driver all three driver views are hidden. Otherwise they
            // show only for an active order.
            with(order.driver) {
                val isDriverVisible = isActiveOrder(order)

                if (this == null) {
                    binding.carPlateInfo.isVisible = false
                    binding.carInfo.isVisible = false
                    binding.driver.isVisible = false
                    return@with
                }
                binding.driver.isVisible = isDriverVisible

                binding.carPlateInfo.isVisible = isDriverVisible

                binding.carInfo.isVisible = isDriverVisible

                val driverCar = this.car
                binding.driver.text = name
                binding.carPlateInfo.text = driverCar.plate
                binding.carInfo.text = "${driverCar.color} ${driverCar.model}"

                // Glide ties the request to this view's lifecycle. A null or empty photoUrl falls
                // back to the bundled drawable. The image is circle-cropped and loaded only when
                // the driver control has a fab.
                val requestManager = Glide.with(this@OrderViewImpl)
                val builder = (
                    if (photoUrl.isNullOrEmpty()) {
                        requestManager.load(R.drawable.vodyatel)
                    } else {
                        requestManager.load(photoUrl)
                    }
                    ).apply(RequestOptions.circleCropTransform())
                binding.driver.fab?.let { builder.into(it) }
            }

            val activeOrder = order
            // The bottom row is for active orders, except once the ride is RUNNING.
            val showBottomRow = isActiveOrder(activeOrder) && activeOrder.status != OrderStatus.RUNNING

            // These two rows are exclusive: inactive orders get the first row, active orders the
            // second.
            binding.firstRowButtonsContainer.isVisible = !isActiveOrder(activeOrder)
            binding.secondRowButtonsContainer.isVisible = isActiveOrder(activeOrder)
            binding.bottomButtonsRowContainer.isVisible = showBottomRow
            // Chat and call are hidden for pre-orders and running rides, and shown in every other
            // status.
            binding.chatWithDriver.isVisible =
                order.status != OrderStatus.PRELIMINARY && order.status != OrderStatus.RUNNING
            binding.callToDriver.isVisible =
                order.status != OrderStatus.PRELIMINARY && order.status != OrderStatus.RUNNING

            binding.changePrice.isVisible = regulatorEnabled
            binding.changeBonusAction.isVisible = bonusChangeAvailable
            binding.cancelOrderFirst.isVisible = isActiveOrder(order).not()
            binding.changePrice.isVisible = isActiveOrder(order).not()
            // Shown in exactly the status where the progress animator above runs.
            binding.horizontalProgress.isVisible = order.status == OrderStatus.SEARCHING_CAR
            binding.showLocation.isVisible =
                isActiveOrder(order) && order.status != OrderStatus.RUNNING && order.status != OrderStatus.PRELIMINARY
            // updateAlreadyGoButton also refreshes the search-new-driver button, so one call
            // updates both.
            updateAlreadyGoButton()
            updateOrderDetails()
        }

    /**
     * Each helper is given this view and reads `order` and `binding` back through it. The helpers
     * are lazy and first touched in `order`'s setter, which never runs during construction.
     */
    private val titleSearchCarChangeTimer by lazy { TitleSearchCarChangeTimer(this) }

    private val driverTimeOnTheSpotTimer by lazy { DriverTimeOnTheSpotTimer(this) }

    private val linearProgressBarAnimator by lazy { LinearProgressBarAnimator(this) }

    /**
     * Seconds of free waiting added to the arrival time for a non-pre-order. It is read only when
     * `order` is assigned, so a change does not reach a running on-the-spot timer until the next
     * assignment.
     */
    override var freeAwaitTimeSeconds: Int = 0

    /**
     * Created eagerly during construction, before the init block runs.
     */
    private val changePriceAnimation = ChangePriceAnimation(this)

    /**
     * Handle of the once-per-second job that re-evaluates the change-price button. Null means no
     * job is running, and `onAttachedToWindow` starts one only in that case.
     */
    private var dateOfCreationJob: Job? = null

    /**
     * The isStarted guard matters because this is reached from every 1-second tick. Without it the
     * animation would restart from its beginning each second.
     */
    private fun startChangePriceAnimation() {
        if (changePriceAnimation.changePriceAnimator.isStarted) {
            return
        }
        changePriceAnimation.changePriceAnimator.start()
    }

    /**
     * After cancelling, the scale is forced back to 1 so the button does not stay at whatever size
     * the animation left it.
     */
    private fun stopChangePriceAnimation() {
        changePriceAnimation.changePriceAnimator.cancel()
        binding.changePrice.fab?.scaleX = 1f
        binding.changePrice.fab?.scaleY = 1f
    }

    /**
     * A plain flag with no setter. It takes effect on the next order assignment or the next
     * 1-second tick of updateChangePriceButton.
     */
    var regulatorEnabled = false

    /**
     * Refreshes the four create-another-order controls whenever availability changes.
     */
    override var newOrderCreationAvailable: Boolean = false
        set(value) {
            field = value
            updateCreateOneMoreOrderButtons()
        }

    /**
     * Toggles the bonus row directly. updateCreateOneMoreOrderButtons also reads this flag on its
     * next run.
     */
    override var bonusChangeAvailable: Boolean = false
        set(value) {
            field = value
            binding.changeBonusAction.isVisible = bonusChangeAvailable
        }

    /**
     * Refreshes the already-go button, which also refreshes the search-new-driver button.
     */
    override var alreadyGoEnabled: Boolean = false
        set(value) {
            field = value
            updateAlreadyGoButton()
        }

    /**
     * Rechecked against the current order status in updateSearchNewDriverButton.
     */
    override var searchNewDriverEnabled: Boolean = false
        set(value) {
            field = value
            updateSearchNewDriverButton()
        }

    /**
     * The badge is hidden for zero or negative counts; its text is updated either way.
     */
    override var notReadMessagesCount: Int = 0
        set(value) {
            field = value
            binding.chatWithDriverBadge.isVisible = notReadMessagesCount > 0
            binding.chatWithDriverBadge.text = notReadMessagesCount.toString()
        }

    /**
     * Rebuilds the route adapter so the editing mode reaches the address list.
     */
    override var pointsEditingEnabled: Boolean = false
        set(value) {
            field = value
            updateAddressList()
        }

    /**
     * Appended after the amount in formatCostText. The order details are rebuilt so the new symbol
     * shows at once.
     */
    override var currencySymbol: String = ""
        set(value) {
            field = value
            updateOrderDetails()
        }

    // Listeners

    override var alreadyGoClickListener: (() -> Unit)? = null
    /**
     * Every listener is nullable and read at click time through `?.invoke`. A click with no
     * listener does nothing, and listeners may be assigned after construction.
     */
    override var searchNewDriverClickListener: (() -> Unit)? = null
    /**
     * Receives the show-location switch's new checked state.
     */
    override var onShowLocationChanged: ((showsDriverInfo: Boolean) -> Unit)? = null
    var addPointClickListener: ((position: Int) -> Unit)? = null
    var removePointClickListener: ((position: Int) -> Unit)? = null
    override var changePointClickListener: ((position: Int) -> Unit)? = null
    override var createNewOrderClickListener: (() -> Unit)? = null
    override var cancelOrderClickListener: (() -> Unit)? = null
    /**
     * Receives the change-price fab whenever updateChangePriceButton highlights it. That can
     * happen every second, so the listener must tolerate repeated calls.
     */
    override var increasedCostTipShowListener: ((View) -> Unit)? = null
    override var orderDetailsClickListener: (() -> Unit)? = null

    override var changeBonusClickListener: (() -> Unit)? = null
    override var setTaximeterClickListener: (() -> Unit)? = null
    override var callToDriverClickListener: (() -> Unit)? = null
    override var chatWithDriverClickListener: (() -> Unit)? = null
    override var driverInfoClickListener: (() -> Unit)? = null
    override var changePriceClickListener: (() -> Unit)? = null

    /**
     * All setup is skipped in edit mode, the layout-preview case. It sets the fixed texts, icons
     * and click forwarding; dynamic content waits for `order` and the other setters.
     */
    init {
        if (!isInEditMode) {
            binding.root.overScrollMode = View.OVER_SCROLL_NEVER

            binding.root.background = context.drawable(R.drawable.telsanix_bottomsheet_background)

            binding.changePrice.text = currentOrdersLocalization.get("changePrice")

            binding.cancelOrderBottom.text = currentOrdersLocalization.get("cancelOrder")
            binding.cancelOrderFirst.text = currentOrdersLocalization.get("cancelOrder")

            binding.createOneMoreOrderAction.setIcon(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_plus,
                    R.color.colorBlue,
                ).createDrawable(),
                true,
            )
            binding.createOneMoreOrderAction.setSwitch(
                null,
                false,
            )
            binding.createOneMoreOrderAction.setEndIcon(false)
            binding.createOneMoreOrderAction.setDefaultSubtitle(null)

            binding.orderDetails.setIcon(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_info_outline_black_24dp,
                ).createDrawable(),
                true,
            )

            binding.orderDetails.setTitle(
                Localization2.getString("current-orders", "orderDetails"),
                UniversalRecyclerViewItem.TextStyle.TITLE,
            )
            binding.orderDetails.setDefaultSubtitle(null)

            binding.orderDetails.setEndIcon(
                true,
                DrawableSpec.ResourceSpec(
                    R.drawable.back_arrow_28dp_black,
                    size = DrawableSpec.Size.size28,
                ).createDrawable(),
            )
            binding.orderDetails.setSwitch(
                null,
                false,
            )
            binding.orderDetails.setDividerVisibility(true, true)

            binding.changeBonusAction.setIcon(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_bonus,
                    R.color.colorBlack,
                    DrawableSpec.Size.size24,
                    2.dp,
                ).createDrawable(),
                true,
            )
            binding.changeBonusAction.setTitle(
                Localization2.getString("current-orders", "changeBonus"),
                UniversalRecyclerViewItem.TextStyle.TITLE,
            )
            binding.changeBonusAction.setDefaultSubtitle(null)

            binding.changeBonusAction.setEndIcon(
                true,
                DrawableSpec.ResourceSpec(
                    R.drawable.back_arrow_28dp_black,
                    size = DrawableSpec.Size.size28,
                ).createDrawable(),
            )
            binding.changeBonusAction.setSwitch(
                null,
                false,
            )
            binding.changeBonusAction.setEndIcon(false)
            binding.changeBonusAction.setOnClickListener {
                changeBonusClickListener?.invoke()
            }

            // The switch callback forwards its state to onShowLocationChanged, which is looked up
            // at toggle time.
            binding.showLocation.setSwitch(
                {
                    this.onShowLocationChanged?.invoke(it)
                },
                true,
            )
            binding.showLocation.setTitle(
                Localization2.getString("current-orders", "showMyLocation"),
                UniversalRecyclerViewItem.TextStyle.TITLE,
            )
            binding.showLocation.setDefaultSubtitle(null)

            binding.showLocation.setEndIcon(false)
            // All four create-another-order controls lead to the same listener. Which of them is
            // visible is decided in updateCreateOneMoreOrderButtons.
            binding.createOneMoreOrderFirst.setOnClickListener { createNewOrderClickListener?.invoke() }
            binding.createOneMoreOrderAction.setOnClickListener { createNewOrderClickListener?.invoke() }
            binding.createOneMoreOrderBottom.setOnClickListener { createNewOrderClickListener?.invoke() }
            binding.createOneMoreOrderDriverCon.setOnClickListener { createNewOrderClickListener?.invoke() }
            binding.chatWithDriverBadge.background = if (!isInEditMode) {
                DrawableSpec.RoundedShapeSpec(
                    R.color.colorRed,
                    DrawableSpec.Size.badge,
                ).createDrawable()
            } else {
                null
            }

            binding.orderDetails.setOnClickListener {
                orderDetailsClickListener?.invoke()
            }

            binding.cancelOrderFirst.setOnClickListener { cancelOrderClickListener?.invoke() }
            binding.cancelOrderBottom.setOnClickListener { cancelOrderClickListener?.invoke() }
            binding.callToDriver.setOnClickListener { callToDriverClickListener?.invoke() }
            binding.chatWithDriver.setOnClickListener { chatWithDriverClickListener?.invoke() }
            binding.driver.setOnClickListener { driverInfoClickListener?.invoke() }
            binding.changePrice.setOnClickListener { changePriceClickListener?.invoke() }
            binding.searchNewDriverButton.setOnClickListener { searchNewDriverClickListener?.invoke() }
            binding.alreadyGo.setOnClickListener { alreadyGoClickListener?.invoke() }
            binding.alreadyGo.text = Localization2.getString("current-orders", "alreadyGo")
        }
        if (!isInEditMode) {
            // Started during construction, so the first attach finds it non-null and does not
            // launch a second job.
            dateOfCreationJob = PeriodicTimer.launchPeriodicAsync(
                CoroutineScope(Dispatchers.Main),
                1000L,
                "dateOfCreationTimer",
            ) {
                updateChangePriceButton()
            }
        }

        if (!isInEditMode) {
            // Each call builds its own drawable, so the three buttons do not share one instance.
            binding.createOneMoreOrderFirst.fab?.setImageDrawable(createPlusDrawable())
            binding.createOneMoreOrderDriverCon.fab?.setImageDrawable(createPlusDrawable())
            binding.createOneMoreOrderBottom.fab?.setImageDrawable(createPlusDrawable())

            val cancelOrderDrawable = DrawableSpec.ResourceSpec(
                R.drawable.ic_cross,
                padding = 28.dp,
            ).createDrawable()

            binding.cancelOrderFirst.fab?.setImageDrawable(cancelOrderDrawable)
            binding.cancelOrderBottom.fab?.setImageDrawable(cancelOrderDrawable)

            binding.changePrice.fab?.setImageDrawable(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_increase_cost,
                    padding = 12.dp,
                ).createDrawable(),
            )

            binding.callToDriver.fab?.setImageDrawable(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_call,
                    R.color.colorBlack,
                    padding = 12.dp,
                ).createDrawable(),
            )

            binding.chatWithDriver.fab?.setImageDrawable(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_chat,
                    R.color.colorBlack,
                    padding = 12.dp,
                ).createDrawable(),
            )

            binding.searchNewDriverButton.fab?.setImageDrawable(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_search,
                    R.color.colorBlack,
                    padding = 12.dp,
                ).createDrawable(),
            )

            binding.alreadyGo.fab?.setImageDrawable(
                DrawableSpec.ResourceSpec(
                    R.drawable.ic_running_man,
                    R.color.colorBlack,
                    padding = 12.dp,
                ).createDrawable(),
            )
            binding.callToDriver.text = Localization2.getString("current-orders", "callToDriver")
            binding.chatWithDriver.text = Localization2.getString("chat", "chatWithDriver")
            binding.searchNewDriverButton.text = Localization2.getString("current-orders", "searchNewDriver")
        }
    }

    /**
     * Looked up from Localization2 on every read rather than stored.
     */
    private val currentOrdersLocalization: FeatureLocalizer
        get() = Localization2.getLocalizer("current-orders")

    /**
     * Chooses between the single action row and the three plain buttons. Since && binds tighter
     * than ||, the flag is true for (RUNNING and no bonus change) or an active pre-order. For
     * example, ON_THE_WAY with creation available gives false: First and Bottom show, DriverCon is
     * hidden by its status check, and Action is hidden.
     */
    fun updateCreateOneMoreOrderButtons() {
        if (newOrderCreationAvailable) {
            val isPreOrder = order.run {
                status == OrderStatus.PRELIMINARY && isActiveOrder(order).isTrue
            }
            val searchNewDriverButtonVisible =
                order.status == OrderStatus.RUNNING && bonusChangeAvailable.not() ||
                    isPreOrder
            binding.createOneMoreOrderFirst.isVisible = searchNewDriverButtonVisible.not()
            binding.createOneMoreOrderDriverCon.isVisible =
                searchNewDriverButtonVisible.not() &&
                    order.status != OrderStatus.ON_THE_WAY &&
                    order.status != OrderStatus.ON_THE_SPOT
            binding.createOneMoreOrderBottom.isVisible = searchNewDriverButtonVisible.not()
            binding.createOneMoreOrderAction.isVisible = searchNewDriverButtonVisible
        } else {
            binding.createOneMoreOrderFirst.isVisible = false
            binding.createOneMoreOrderAction.isVisible = false
            binding.createOneMoreOrderBottom.isVisible = false
            binding.createOneMoreOrderDriverCon.isVisible = false
        }
    }

    /**
     * Order of preference: a known arrival time formatted as HH:mm, then a positive value from
     * minutesToWaitForArrive, then the plain "driver found" text. A null driver makes orZero yield
     * 0, so the last case applies. For example, a null arrival time with 7 gives
     * "driverWillArriveThrough" filled with "7".
     */
    private fun updateOrderStatusTitle(driver: Driver?) {
        val secondToArrive = driver?.minutesToWaitForArrive.orZero()
        val currentTime = driver?.timeOfArriving
        val text = when {
            currentTime != null -> {
                Localization2.getFormattedString(
                    "current-orders",
                    "driverWillArriveIn",
                    currentTime.format("HH:mm"),
                )
            }
            secondToArrive > 0 -> {
                Localization2.getFormattedString(
                    "current-orders",
                    "driverWillArriveThrough",
                    driver?.minutesToWaitForArrive.orZero().toString(),
                )
            }
            else -> {
                Localization2.getString("current-orders", "driverFound")
            }
        }
        binding.title.text = text
    }

    /**
     * Shown only when the flag is on and the order is on the way or an active pre-order. The
     * progress state is reset on every refresh so a spinner from an earlier tap does not linger.
     */
    fun updateSearchNewDriverButton() {
        val isPreOrder = order.run {
            status == OrderStatus.PRELIMINARY && isActiveOrder(order).isTrue
        }

        val enabled =
            searchNewDriverEnabled &&
                (order.status == OrderStatus.ON_THE_WAY || isPreOrder)
        binding.searchNewDriverButton.setProgressing(false)
        binding.searchNewDriverButton.isVisible = enabled
    }

    /**
     * Shown only when the flag is on and the driver is on the spot.
     */
    fun updateAlreadyGoButton() {
        binding.alreadyGo.isVisible =
            alreadyGoEnabled &&
                order.status == OrderStatus.ON_THE_SPOT

        updateSearchNewDriverButton()
    }

    /**
     * Runs on every order assignment and on each 1-second tick. The creation time and now are
     * ordered with maxAndMin before the span is measured against the 3-minute threshold. A null
     * creation time never counts as passed, so such an order is never highlighted.
     */
    fun updateChangePriceButton() {
        val t = order.run { timeOfCreate?.toJavaLocalDateTime() }

        val timePassed = if (t != null) {
            val (max, min) = maxAndMin(LocalDateTime.now(), t)
            Duration.between(max, min).getMinutes() >= 3
        } else {
            false
        }

        // Highlighting needs all three conditions: SEARCHING_CAR, the 3 minutes passed, and the
        // regulator flag on. If any one fails, the icon is black and the animation is stopped.
        val hideIncreaseCost = !(
            order.status == OrderStatus.SEARCHING_CAR &&
                timePassed &&
                regulatorEnabled
            )

        binding.changePrice.fab?.imageTintList = context.color(
            if (hideIncreaseCost) {
                R.color.colorBlack
            } else {
                R.color.colorRed
            },
        )

        if (hideIncreaseCost) {
            stopChangePriceAnimation()
        } else {
            // Without a fab, both the tip and the animation are skipped, though the tint step
            // above has already run.
            val fab = binding.changePrice.fab ?: return
            increasedCostTipShowListener?.invoke(fab)
            startChangePriceAnimation()
        }
    }

    /**
     * In effect the subtitle is hidden only while ON_THE_WAY: that status already rules out
     * RUNNING, so the bracketed term is always true then.
     */
    fun updateOrderDetails() {
        val shouldHideDistance = (order.status == OrderStatus.ON_THE_WAY) && !(
            order.status == OrderStatus.RUNNING &&
                order.route.length.value > 0.0
            )
        binding.subtitle.isVisible = shouldHideDistance.not()

        // The details row shows the cost only in the three active statuses. RUNNING forces the
        // fixed-cost wording by passing OnlyFixed as the override.
        val showRemainingDistance =
            order.status == OrderStatus.ON_THE_WAY ||
                order.status == OrderStatus.ON_THE_SPOT ||
                order.status == OrderStatus.RUNNING

        val remainingDistancePriceType = if (order.status == OrderStatus.RUNNING) {
            Price.PriceType.OnlyFixed
        } else {
            null
        }

        binding.orderDetails.setDefaultSubtitle(
            if (showRemainingDistance) formatCostText(remainingDistancePriceType) else null,
        )

        // SEARCHING_CAR, PRELIMINARY and ON_THE_WAY show the cost in the subtitle. RUNNING shows
        // the remaining route length converted to kilometers. Other statuses keep the previous
        // text.
        when (order.status) {
            OrderStatus.SEARCHING_CAR,
            OrderStatus.PRELIMINARY,
            OrderStatus.ON_THE_WAY,
            -> {
                binding.subtitle.text = formatCostText(null)
            }
            OrderStatus.RUNNING -> {
                binding.subtitle.text =
                    if (order.route.length.unit == Distance.Unit.Miles) {
                        Localization2.getFormattedString(
                            "current-orders",
                            "distanceLeft",
                            formatDistance(1, order.route.length.toKilometers().value),
                        )
                    } else {
                        Localization2.getFormattedString(
                            "current-orders",
                            "distanceLeft",
                            formatDistance(1, order.route.length.toKilometers().value),
                        )
                    }
            }
            else -> {}
        }
    }

    /**
     * Builds the amount, then picks a template. The fixed wording wins when the type is OnlyFixed
     * or the order is marked fixedCost, even if an override names another type. Minimal reuses the
     * fixed template with a "from" prefix. Anything else uses notFixedCost. For example, 350.0
     * with symbol "€" gives "350 €", and 350.5 gives "350.5 €".
     */
    fun formatCostText(
        costTypeOverride: Price.PriceType?,
    ): String {
        val costVal = order.price.value
        val costType = costTypeOverride ?: order.price.type

        val formattedCost = buildString {
            // Whole values are written without the trailing ".0".
            if (costVal.isWhole()) {
                append(costVal.toInt())
            } else {
                append(costVal)
            }

            append(" ")
            append(currencySymbol)
        }
        val shouldShowAsFixedCost =
            (costType == Price.PriceType.OnlyFixed || order.fixedCost)

        val shouldShowAsMinimal = costType == Price.PriceType.Minimal

        return when {
            shouldShowAsFixedCost -> {
                Localization2.getFormattedString(
                    "current-orders",
                    "fixedCost",
                    formattedCost,
                )
            }
            shouldShowAsMinimal -> {
                Localization2.getFormattedString(
                    "current-orders",
                    "fixedCost",
                    commonLocalizer().get("from") + " " + formattedCost,
                )
            }
            else -> {
                Localization2.getFormattedString(
                    "current-orders",
                    "notFixedCost",
                    formattedCost,
                )
            }
        }
    }

    /**
     * Builds a new RouteAdapter on every call, which happens on each order assignment and each
     * editing-flag change. The point and taximeter clicks look up the current listeners when they
     * fire.
     */
    fun updateAddressList() {
        binding.addresses.isVisible = true
        binding.addresses.setAdapter(
            RouteAdapter(
                order,
                true,
                pointsEditingEnabled,
                {
                    setTaximeterClickListener?.invoke()
                },
                { changePointClickListener?.invoke(it) },
            ),
        )
    }

    /**
     * Recomputed on each read from the children's laid-out positions, so it means something only
     * after layout. The cap is seven eighths of the screen height in integer steps: a 2400 px
     * screen gives 2400 / 8 * 7 = 2100, and so does 2401.
     */
    override val heights: OrderView.Heights
        get() {
            val sheetMaxHeight = context.getScreenSize().height.div(8) * 7
            val top: Int
            val bottom: Int
            // Each status picks the child edge where the collapsed panel's top should sit and the
            // edge it should extend to.
            when (order.status) {
                OrderStatus.SEARCHING_CAR,
                OrderStatus.WAITING_FOR_DRIVER,
                -> {
                    top = binding.firstRowButtonsContainer.top
                    bottom = binding.orderDetails.bottom
                }
                OrderStatus.PRELIMINARY -> {
                    // An inactive pre-order starts below the subtitle; an active one starts below
                    // the first button row.
                    top = if (!isActiveOrder(order)) {
                        binding.subtitle.bottom
                    } else {
                        binding.firstRowButtonsContainer.bottom
                    }
                    bottom = binding.orderDetails.bottom
                }
                OrderStatus.ON_THE_SPOT,
                OrderStatus.ON_THE_WAY,
                -> {
                    // While the driver is coming or waiting, the top sits just below the start of
                    // the address list and the panel reaches down to the bottom button row.
                    top = (binding.addresses.top + 4.dp)
                    bottom = binding.bottomButtonsRowContainer.bottom
                }

                OrderStatus.RUNNING -> {
                    top = binding.secondRowButtonsContainer.bottom
                    bottom = binding.orderDetails.bottom
                }
                else -> {
                    // Statuses not listed reach the full cap.
                    top = binding.subtitle.bottom
                    bottom = sheetMaxHeight
                }
            }
            // If the whole content fits within the cap, the status-specific bottom is used;
            // otherwise the cap is used.
            val defaultHeight = if (binding.mainContainer.height <= sheetMaxHeight) {
                bottom
            } else {
                sheetMaxHeight
            }
            // Reading heights also replaces the plate background with a new bordered drawable,
            // with all four corners rounded by the same radius.
            binding.carPlateInfo.background =
                8.dp.toFloat().run {
                    DrawableSpec.BorderSpec(
                        stroke = R.color.colorLightGrey4.outline,
                        radius = DrawableSpec.CornerRadius(
                            topLeft = this,
                            topRight = this,
                            bottomRight = this,
                            bottomLeft = this,
                        ),
                    ).createDrawable()
                }
            return OrderView.Heights(top, defaultHeight)
        }

    /**
     * Both cancel spinners are cleared first, so any state other than CANCELLING_ORDER leaves them
     * idle. The two cancel buttons always spin together.
     */
    override fun setProgress(progress: CreatedOrdersMainDelegate.ProcessingState) {
        binding.cancelOrderFirst.setProgressing(false)
        binding.cancelOrderBottom.setProgressing(false)

        when (progress) {
            CreatedOrdersMainDelegate.ProcessingState.CANCELLING_ORDER -> {
                binding.cancelOrderFirst.setProgressing(true)
                binding.cancelOrderBottom.setProgressing(true)
            }
            else -> {}
        }
    }

    /**
     * The switch's enabled state is changed only when the requested value differs from the
     * switch's current checked state. The icon is rebuilt on every call: blue when enabled, dark
     * when not.
     */
    override fun setDriverInfoEnabled(value: Boolean) {
        val isSwitchChecked = binding.showLocation.isSwitchChecked
        if (value != isSwitchChecked) {
            binding.showLocation.setSwitchEnabled(value)
        }
        val iconColor = if (value) {
            R.color.colorBlue
        } else {
            R.color.colorDarkBackground
        }

        binding.showLocation.setIcon(
            DrawableSpec.ResourceSpec(
                R.drawable.ic_gps,
                iconColor,
                DrawableSpec.Size.size24,
                3.dp,
            ).createDrawable(),
            true,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new job starts only if detach cleared the old one. This keeps the job started in init
        // from being doubled on the first attach.
        if (!isInEditMode && dateOfCreationJob == null) {
            dateOfCreationJob = PeriodicTimer.launchPeriodicAsync(
                CoroutineScope(Dispatchers.Main),
                1000L,
                "dateOfCreationTimer",
            ) {
                updateChangePriceButton()
            }
        }
        // The order's own timers start again as its status asks.
        if (order != Order.EMPTY) order = order
    }

    /**
     * Each job is cancelled and set to null. The null matters because the order setter starts the
     * title timer only when its job is null, and attach starts the 1-second job under the same
     * check.
     */
    override fun onDetachedFromWindow() {
        dateOfCreationJob?.cancel()
        dateOfCreationJob = null
        titleSearchCarChangeTimer.job?.cancel()
        titleSearchCarChangeTimer.job = null
        driverTimeOnTheSpotTimer.job?.cancel()
        driverTimeOnTheSpotTimer.job = null
        super.onDetachedFromWindow()
    }

    companion object {
        const val UNSET_VALUE = 0

        /**
         * Returns a fresh drawable on every call, so the buttons that use it never share one
         * instance.
         */
        fun createPlusDrawable(): Drawable {
            return DrawableSpec.ResourceSpec(
                R.drawable.ic_plus,
                R.color.colorBlue,
                padding = 40.dp,
            ).createDrawable()
        }
    }
}
