/*
 * Shows a route as two tappable titles, the first point and the later points, plus an entrance
 * chip and an add-point button. Each setter stores its value in a private field and then calls
 * some of the update methods, which rebuild text and visibility from all stored fields. In
 * current-orders mode the titles read currentOrderPoints instead of points, and the background is
 * drawn at 0.6 opacity. While a location search runs, a Ticker coroutine on the main dispatcher
 * animates trailing dots; it is cancelled on detach and restarted on attach. Click listeners live
 * in fields that the view listeners set up in init read at click time.
 */
package telsanix.client.main.view.points_view.current_points_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.toKotlinLocalDateTime
import unnamed.AppInitError
import unnamed.DrawableSpec.BorderSpec
import unnamed.DrawableSpec.ColorSpec
import unnamed.DrawableSpec.CornerRadius as CornerRadii
import unnamed.CurrentPointsView
import unnamed.DimensionUtils
import unnamed.DrawableSpec.Size as DrawableSize
import unnamed.DrawableSpec.ResourceSpec
import unnamed.DrawableSpec.Stroke as StrokeSpec
import unnamed.StyledText
import unnamed.Ticker
import kotlinx.coroutines.Job
import unnamed.appendText
import unnamed.buildStyledText
import unnamed.format
import unnamed.getColorInt
import unnamed.localized
import unnamed.logError
import unnamed.setStartDrawable
import unnamed.toMessage
import unnamed.translations
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.ViewCardViewWithAddressesBinding

class CurrentPointsViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), CurrentPointsView {

    companion object {

        /**
         * Style for the appended secondary parts: text scaled to 85% and coloured grey. A new list
         * is built on every call.
         */
        private fun secondaryTextStyle() = listOf(
            StyledText.Span.Scale(0.85f),
            StyledText.Span.ColorRes(R.color.colorGrey),
            StyledText.Span.Plain
        )

        private const val NONE_INDEX = 0
    }

    private val binding = ViewCardViewWithAddressesBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * The update methods compare this value against GONE, INVISIBLE and 2, and each gives a
     * different layout.
     */
    override var pointVisibility: Int = GONE
        set(value) {
            // Only a real change triggers the three refreshes below.
            if (value == field) return
            field = value
            updateFirstPointText()
            updateSecondPointTitle()
            updateAddNewButtonVisibility()
        }
    private var points: List<GeoPoint> = emptyList()
    private var locationSearchJob: Job? = null
    private var searchDotCount = 1
    private var locationSearching = false
    /**
     * Starts as the same empty list as points and is replaced only by setCurrentOrderPoints.
     */
    private var currentOrderPoints: List<GeoPoint> = points
    private var firstPointClickListener: (() -> Unit)? = null
    private var secondPointClickListener: (() -> Unit)? = null
    private var addNewAddressClickListener: (() -> Unit)? = null
    private var entranceClickListener: (() -> Unit)? = null
    private var inCurrentOrders = false
    /**
     * Null hides the time part of the second title; a routeLength of zero or below hides the
     * length part.
     */
    private var routeTime: Int? = null
    private var routeLength: Double = 0.0
    private var calculatingPrice = false
    private var datePreOrder: LocalDateTime? = null
    private var entrance: String? = null
    private var appInitError: AppInitError? = null

    init {
        with(binding.firstPointTitle) {
            isSelected = true
            // Drawables are built only at runtime, not in the layout editor preview.
            if (!isInEditMode()) {
                setStartDrawable(
                    ResourceSpec(
                        R.drawable.ic_ring_inner_ratio_10,
                        R.color.colorRed,
                        DrawableSize.standard(),
                        DimensionUtils.dpToPx(8)
                    ).createDrawable()
                )
            }
        }
        with(binding.secondPointTitle) {
            isSelected = true

            if (!isInEditMode()) {
                setStartDrawable(
                    ResourceSpec(
                        R.drawable.ic_ring_inner_ratio_10,
                        R.color.colorBlue,
                        DrawableSize.standard(),
                        DimensionUtils.dpToPx(8)
                    ).createDrawable()
                )
            }
        }
        // A 16dp radius is applied equally to all four corners of the entrance chip.
        val r = DimensionUtils.dpToPxFloat(16f)
        val cr = CornerRadii(r, r, r, r)
        with(binding.entrance) {
            background = BorderSpec(
                R.color.colorLightGrey4,
                radius = cr,
                stroke = StrokeSpec(R.color.colorLightGrey3)
            ).createDrawable()
            // The field is read at click time, so the listener setters can run after init.
            setOnClickListener { entranceClickListener?.invoke() }
        }
        with(binding) {
            firstPointTitle.setOnClickListener { firstPointClickListener?.invoke() }
            secondPointTitle.setOnClickListener { secondPointClickListener?.invoke() }
            addNewPoint.setOnClickListener { addNewAddressClickListener?.invoke() }
        }
        if (!isInEditMode()) {
            background = ColorSpec(R.color.colorWhiteTransparent, null).createDrawable()
        }
    }

    override fun setInCurrentOrders(value: Boolean) {
        inCurrentOrders = value
        // 0.6 gives an alpha of (255 * 0.6).roundToInt() = 153; 1.0 gives 255.
        setBackgroundOpacity(if (value) 0.6 else 1.0)
        updateAddNewButtonVisibility()
        updateFirstPointText()
        updateSecondPointTitle()
    }

    override fun setEntrance(value: String?) {
        entrance = value
        updateFirstPointText()
    }

    override fun setRouteTime(time: Int?) {
        routeTime = time
        updateSecondPointTitle()
    }

    override fun setRouteLength(length: Double) {
        routeLength = length
        updateSecondPointTitle()
    }

    override fun setCalculatePriceProgress(value: Boolean) {
        calculatingPrice = value
        // Starting or ending a price calculation clears the stored route length.
        routeLength = 0.0
        updateAddNewButtonVisibility()
        updateFirstPointText()
    }

    private fun setBackgroundOpacity(opacity: Double) {
        // Zero or negative opacity removes the background. Values above 1 are capped at 1, so 1.5
        // gives an alpha of 255.
        if (opacity <= 0) {
            background = null
            return
        }
        val cappedOpacity = min(opacity, 1.0)
        val result =
            ColorUtils.setAlphaComponent(
                context.getColorInt(R.color.colorLightBackground),
                (255 * cappedOpacity).roundToInt()
            )

        // In the editor preview the colour is computed but no background is set.
        if (isInEditMode()) return
        background = BorderSpec(
            // BorderSpec's height is its fill as a colour value (width would be a resource).
            height = result,
            radius = DimensionUtils.dpToPxFloat(8f).run {
                CornerRadii(this, this, this, this)
            }
        ).createDrawable()
    }

    override fun setFirstPointClickListener(listener: () -> Unit) {
        firstPointClickListener = listener
    }

    override fun setSecondPointClickListener(listener: () -> Unit) {
        secondPointClickListener = listener
    }

    override fun setAddNewAddressClickListener(listener: () -> Unit) {
        addNewAddressClickListener = listener
    }

    override fun setEntranceClickListener(listener: () -> Unit) {
        entranceClickListener = listener
    }

    override fun setEntranceEnabled(enabled: Boolean) {
        binding.entrance.visibility = if (enabled) VISIBLE else GONE
    }

    override fun setCurrentOrderPoints(points: List<GeoPoint>) {
        // Reapplies the background opacity for the current mode, as setPoints does, before the
        // texts are rebuilt.
        setBackgroundOpacity(if (inCurrentOrders) 0.6 else 1.0)
        currentOrderPoints = points
        updateAddNewButtonVisibility()
        updateFirstPointText()
        updateSecondPointTitle()
    }

    fun setLocationSearchProgress(searching: Boolean) {
        // Any running ticker is cancelled first so that two timers never update the text at once.
        // The dot count restarts at 1.
        locationSearchJob?.cancel()
        locationSearchJob = null
        locationSearching = searching
        searchDotCount = 1
        if (searching) {
            updateFirstPointText()
            // Cycles the number of trailing dots while the search is running
            locationSearchJob = Ticker.startTimer(
                CoroutineScope(Dispatchers.Main),
                300L,
                300L,
                "currentPointsViewImpl"
            ) {
                // Checked again here because the timer can fire after locationSearching has been
                // set to false.
                if (locationSearching) {
                    // The count cycles 1→2→3→4→1, so the title shows one to four dots.
                    if (searchDotCount < 4) searchDotCount++ else searchDotCount = 1
                    updateFirstPointText()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A null job while locationSearching is still true means the view was detached mid-search.
        // This restarts the timer, and the dot count resets to 1.
        if (locationSearching && locationSearchJob == null) {
            setLocationSearchProgress(true)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super so that the coroutine stops updating the text of a detached view.
        locationSearchJob?.cancel()
        locationSearchJob = null
        super.onDetachedFromWindow()
    }

    fun setAppInitError(error: AppInitError?) {
        // Nothing is refreshed here; the error shows on the next updateFirstPointText call.
        appInitError = error
    }

    override fun setDatePreOrder(date: LocalDateTime?) {
        datePreOrder = date
        updateFirstPointText()
    }

    override fun setNearestPoints(points: List<GeoPoint>) {
        points.size
        updateFirstPointText()
    }

    override fun setPoints(points: List<GeoPoint>) {
        setBackgroundOpacity(if (inCurrentOrders) 0.6 else 1.0)
        this.points = points
        updateAddNewButtonVisibility()
        updateFirstPointText()
        updateSecondPointTitle()

        binding.entrance.text = localized("main", name = "entrance")
    }

    fun updateAddNewButtonVisibility() {
        // The button is shown only when pointVisibility is GONE, there are at least two points, no
        // price is being calculated and the view is not in current orders. Otherwise INVISIBLE
        // keeps its layout space.
        binding.addNewPoint.visibility =
            if (pointVisibility == GONE &&
                points.size >= 2 &&
                !calculatingPrice &&
                !inCurrentOrders
            ) VISIBLE else INVISIBLE
    }

    fun updateFirstPointText() {
        // Only INVISIBLE hides the first title, and it does so with GONE; every other value shows
        // it.
        binding.firstPointTitle.visibility = if (pointVisibility != INVISIBLE) VISIBLE else GONE
        val error = appInitError
        // Checked in order: the init error, then the current-order first point, then the search
        // animation, then the "firstPoint" placeholder for no points, then the first point's
        // description.
        val title = when {
            error != null -> error.toMessage()
            inCurrentOrders -> currentOrderPoints.getOrNull(0)?.description.orEmpty()
            locationSearching -> translations().format("addressSearchProcess", ".".repeat(searchDotCount))
            points.isEmpty() -> translations().get("firstPoint")
            else -> points.getOrNull(0)?.description.orEmpty()
        }
        var secondaryText = ""
        // Secondary text appears only when a pre-order date or a non-empty entrance exists. It is
        // left out when pointVisibility is INVISIBLE, in current orders or while searching.
        if ((datePreOrder != null || !entrance.isNullOrEmpty()) &&
            pointVisibility != INVISIBLE && !inCurrentOrders && !locationSearching
        ) {
            val date = datePreOrder
            // A pre-order for today shows only "HH:mm"; any other day adds the day and month name
            // before the time.
            val preOrderFormatted =
                if (date != null && date.toLocalDate() == LocalDate.now()) date.toKotlinLocalDateTime().format("HH:mm")
                else date?.toKotlinLocalDateTime()?.format("dd MMMM, HH:mm")

            secondaryText = when {
                // For example, entrance "2" and time "14:05" give "2 • 14:05".
                preOrderFormatted != null && !entrance.isNullOrEmpty() -> "$entrance • $preOrderFormatted"
                !entrance.isNullOrEmpty() -> entrance.orEmpty()
                preOrderFormatted != null -> preOrderFormatted
                else -> ""
            }
        }
        buildStyledText {
            appendText(title, null)
            if (secondaryText.isNotEmpty()) {
                append(" • ", secondaryTextStyle())
                append(secondaryText, secondaryTextStyle())
            }
        }.let { binding.firstPointTitle.text = it }
    }

    fun updateSecondPointTitle() {
        // 2 hides the second title entirely (as in the older copy; the default GONE shows it with
        // the add button), while INVISIBLE still shows only the last point.
        if (pointVisibility == 2) {
            binding.secondPointTitle.visibility = GONE
            return
        }
        binding.secondPointTitle.visibility = VISIBLE
        // With fewer than two points outside current orders, the title shows the "to" placeholder.
        if (points.size < 2 && !inCurrentOrders) {
            binding.secondPointTitle.text = translations().get("to")
            return
        }

        if (inCurrentOrders) {
            // A failure while reading the last description is logged, and null is used instead.
            val description =
                try {
                    currentOrderPoints.lastOrNull()?.description
                } catch (e: Exception) {
                    logError(RuntimeException("Description get exception: $e"))
                    null
                }
            binding.secondPointTitle.text =
                if (currentOrderPoints.size < 2) {
                    localized("current-orders", name = "byTaximeter")
                } else {
                    description
                }
            return
        }

        // Every point after the first, joined by arrows: points A, B, C give "B ➔ C".
        val joined = points.drop(1).joinToString(" ➔ ") { it.description }

        buildStyledText {
            // Exactly two points, or pointVisibility INVISIBLE, shows only the last point's
            // description.
            if (pointVisibility != INVISIBLE && points.size != 2) {
                if (points.size >= 3 && joined.length <= 55) {
                    // Longer routes are drawn with a smaller text scale
                    val sizeScale = (55f - joined.length) / 100 + 0.8f
                    appendText(joined, if (sizeScale < 1f) StyledText.Span.Scale(sizeScale) else null)
                } else if (points.size >= 3) {
                    // Past 55 characters a count is shown instead: five points give "4" followed
                    // by the plural form of "stop".
                    appendText("${points.size - 1} ${translations().plural(points.size - 1, name = "stop")}", null)
                }
            } else {
                append(points.last().description, emptyList())
            }
            if (routeTime != null) {
                append(" • ", secondaryTextStyle())
                // The time is printed as given, followed by the localized short minutes label.
                append("$routeTime", secondaryTextStyle())
                append(" " + localized("main", name = "minutesShortened"), secondaryTextStyle())
            }

            if (routeLength > 0) {
                append(" • ", secondaryTextStyle())
                // The Double is printed as it is, so 3.5 appears as "3.5" before the km label.
                append("$routeLength", secondaryTextStyle())
                append(" " + localized("main", name = "kmShortened"), secondaryTextStyle())
            }
        }.run { binding.secondPointTitle.text = this }
    }

    override fun setSelectedOrderStatus(status: OrderStatus) {}

}
