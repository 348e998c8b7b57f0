/*
 * Compact card showing the trip's first point (pickup) and second point (destination or route
 * summary) from either the editable route points or the current order's points. Every setter
 * stores its value and then redraws the parts it affects through updateFirstPointTitle,
 * updateSecondPointTitle and updateBlockVisibility, which read only the shared fields. While an
 * address search runs, a Ticker animates one to four dots in the first title; it is cancelled on
 * detach and restarted on attach. Being in current orders dims the background to 0.6 opacity.
 */
package com.calrarex.main.main.view.points_view.current_points_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.calrarex.domain.current_orders.OrderStatus
import com.calrarex.domain.main_entities.geopoint.GeoPoint
import com.calrarex.main.databinding.ViewCardViewWithAddressesBinding
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import telsanix.taxi.isq.R
import unnamed.AppInitError
import unnamed.CurrentPointsView
import unnamed.DrawableSource
import unnamed.ErrorReporter
import unnamed.SectionLocalization
import unnamed.StyledTextBuilder
import unnamed.Ticker
import unnamed.dpToPx
import unnamed.drawableLeft
import unnamed.formatWithPattern
import unnamed.getColorCompat
import unnamed.layoutInflater
import unnamed.localization
import unnamed.toDisplayDateTime
import unnamed.toStringInTranslationsSyntax
import unnamed.withAlpha

class CurrentPointsViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), CurrentPointsView {

    private val binding = ViewCardViewWithAddressesBinding.bind(
        context.layoutInflater.inflate(
            R.layout.view_card_view_with_addresses,
            this,
        )
    )

    private var firstPointListener: (() -> Unit)? = null
    private var secondPointListener: (() -> Unit)? = null
    private var addNewAddressListener: (() -> Unit)? = null

    /**
     * Switches both titles from points to currentOrderPoints and dims the background.
     */
    private var inCurrentOrders = false
    private var points: List<GeoPoint> = emptyList()
    private var currentOrderPoints: List<GeoPoint> = emptyList()
    private var entrance: String? = null
    private var datePreOrder: LocalDateTime? = null

    private var routeLength = 0.0
    private var routeTime: Int? = null

    /**
     * Dot-animation ticker; null whenever no search is running or the view is detached.
     */
    private var locationSearchJob: Ticker? = null
    /**
     * Number of dots shown in the search text, cycling 1, 2, 3, 4, 1.
     */
    private var searchDotsCount = 1
    private var locationSearchInProgress = false

    private var calculatePriceInProgress = false

    private var appInitError: AppInitError? = null

    override var pointVisibility: Int = View.GONE
        set(value) {
            // An unchanged value skips the redraw of both titles and the divider.
            if (value == field) {
                return
            }

            field = value

            updateFirstPointTitle()
            updateSecondPointTitle()
            updateBlockVisibility()
        }

    init {

        binding.firstPointTitle.isSelected = true
        // Drawable and background setup is skipped in the layout editor preview.
        if (!isInEditMode) {
            binding.firstPointTitle.drawableLeft =
                DrawableSource.Resource(
                    R.drawable.ic_ring_red_inner_ratio_10f,
                    size = DrawableSource.Size.defaultSize(),
                ).toDrawable()
            binding.secondPointTitle.drawableLeft =
                DrawableSource.Resource(
                    R.drawable.ic_ring_blue_inner_ratio_10f,
                    size = DrawableSource.Size.defaultSize(),
                ).toDrawable()
        }

        binding.secondPointTitle.isSelected = true

        binding.firstPointTitle.setOnClickListener {
            firstPointListener?.invoke()
        }
        binding.secondPointTitle.setOnClickListener {
            secondPointListener?.invoke()
        }
        binding.addNewPoint.setOnClickListener {
            addNewAddressListener?.invoke()
        }

        // Only the first title is drawn here; the second keeps its layout text until a setter
        // runs.
        updateFirstPointTitle()

        if (!isInEditMode) {
            background = DrawableSource.Color(R.color.colorWhiteTransparent, null).toDrawable()
        }
    }

    override fun setAddNewAddressClickListener(listener: () -> Unit) {
        addNewAddressListener = listener
    }

    fun setAppInitError(error: AppInitError?) {
        appInitError = error
    }

    fun setBackgroundOpacity(opacity: Double) {
        // Zero or negative opacity removes the background entirely instead of drawing a
        // transparent shape.
        if (opacity <= 0) {
            background = null
            return
        }
        val opacityValue =
            when {
                opacity > 1 -> 1.0
                opacity < 0 -> 0.0
                else -> opacity
            }
        // For example, the 0.6 used in current orders gives round(153.0) = 153 out of 255;
        // anything above 1 is clamped to 255.
        val alpha = (255 * opacityValue).roundToInt()
        val color = withAlpha(context.getColorCompat(R.color.colorLightBackground), alpha)
        if (!isInEditMode) {
            background = DrawableSource.Shape(
                bgColor = color,
                cornersRadius = DrawableSource.Corners(dpToPx(8f)),
            ).toDrawable()
        }
    }

    override fun setCalculatePriceProgress(inProgress: Boolean) {
        calculatePriceInProgress = inProgress

        // Clearing the length hides the distance segment the next time the second title is drawn,
        // until setRouteLength supplies a new value.
        routeLength = 0.0

        updateBlockVisibility()
        updateFirstPointTitle()
    }

    override fun setCurrentOrderPoints(points: List<GeoPoint>) {
        // Opacity follows the inCurrentOrders value already stored, not the new points.
        setBackgroundOpacity(
            if (this.inCurrentOrders) {
                0.6
            } else {
                1.0
            }
        )
        this.currentOrderPoints = points
        updateBlockVisibility()
        updateFirstPointTitle()
        updateSecondPointTitle()
    }

    override fun setDatePreOrder(date: LocalDateTime?) {
        datePreOrder = date
        updateFirstPointTitle()
    }

    override fun setEntrance(entrance: String) {
        this.entrance = entrance
        updateFirstPointTitle()
    }

    override fun setFirstPointClickListener(listener: () -> Unit) {
        firstPointListener = listener
    }

    override fun setInCurrentOrders(inCurrentOrders: Boolean) {
        this.inCurrentOrders = inCurrentOrders
        setBackgroundOpacity(
            if (inCurrentOrders) {
                0.6
            } else {
                1.0
            }
        )
        updateBlockVisibility()
        updateFirstPointTitle()
        updateSecondPointTitle()
    }

    fun setLocationSearchProgress(inProgress: Boolean) {
        // Any running ticker is cancelled and the dot count reset before the new state is applied,
        // so repeated calls never leave two tickers running.
        locationSearchJob?.cancel()
        locationSearchJob = null
        searchDotsCount = 1
        locationSearchInProgress = inProgress

        if (inProgress) {
            updateFirstPointTitle()
            // The ticker is given a main-dispatcher scope and 300L; its block only redraws while
            // the search flag is still set.
            locationSearchJob = Ticker.start(
                CoroutineScope(Dispatchers.Main),
                300L,
                tag = TAG,
            ) {
                if (locationSearchInProgress) {
                    searchDotsCount = if (searchDotsCount < 4) searchDotsCount + 1 else 1
                    updateFirstPointTitle()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the dot animation if the search was still running when the view was detached
        // and its ticker cancelled.
        if (locationSearchInProgress && locationSearchJob == null) {
            setLocationSearchProgress(true)
        }
    }

    override fun onDetachedFromWindow() {
        // The ticker is cancelled on detach but locationSearchInProgress is kept, so
        // onAttachedToWindow can resume it.
        locationSearchJob?.cancel()
        locationSearchJob = null
        super.onDetachedFromWindow()
    }

    override fun setNearestPoints(points: List<GeoPoint>) {
        points.size
        updateFirstPointTitle()
    }

    override fun setPoints(points: List<GeoPoint>) {
        setBackgroundOpacity(
            if (this.inCurrentOrders) {
                0.6
            } else {
                1.0
            }
        )
        this.points = points

        updateBlockVisibility()
        updateFirstPointTitle()
        updateSecondPointTitle()
    }

    override fun setRouteLength(length: Double) {
        routeLength = length
        updateSecondPointTitle()
    }

    override fun setRouteTime(time: Int?) {
        routeTime = time
        updateSecondPointTitle()
    }

    override fun setSecondPointClickListener(listener: () -> Unit) {
        secondPointListener = listener
    }

    override fun setSelectedOrderStatus(status: OrderStatus) {
    }

    /**
     * A new list is built per call; these grey, 0.85-alpha regular styles mark the secondary
     * segments after a bullet.
     */
    private fun createTextStyles(): List<StyledTextBuilder.Style> {
        return listOf(
            StyledTextBuilder.Style.Alpha(0.85f),
            StyledTextBuilder.Style.Color(R.color.colorGrey),
            StyledTextBuilder.Style.Regular,
        )
    }

    private fun updateBlockVisibility() {
        // The divider is shown only with pointVisibility GONE, at least two points, no price
        // calculation and no current order; otherwise it turns INVISIBLE, so its space in the
        // layout stays.
        val blockVisible =
            pointVisibility == View.GONE &&
                    points.size >= 2 &&
                    !calculatePriceInProgress &&
                    !inCurrentOrders
        val blockVisibility = if (blockVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        binding.divider2.visibility = blockVisibility
    }

    private fun updateFirstPointTitle() {
        val entrance = entrance
        val pointVisible = pointVisibility != View.INVISIBLE
        val appInitError = appInitError
        // Only INVISIBLE hides the first title, and it hides it as GONE; VISIBLE and GONE both
        // show it.
        binding.firstPointTitle.visibility = if (pointVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Priority: an init error wins, then the current order's first point, then the animated
        // search text, then a "firstPoint" placeholder for no points, else the first point's name.
        val pointName: String = when {
            appInitError != null -> appInitError.toStringInTranslationsSyntax()
            inCurrentOrders -> currentOrderPoints.getOrNull(DEFAULT_INDEX)?.displayName ?: ""
            locationSearchInProgress -> {
                val searchText = localization().get(
                    "addressSearchProcess",
                    ".".repeat(searchDotsCount),
                )
                searchText
            }

            points.isEmpty() -> localization().get("firstPoint")
            else -> points.getOrNull(DEFAULT_INDEX)?.displayName ?: ""
        }

        var infoText = ""
        // Entrance and pre-order time are appended only for a visible point outside current orders
        // and not during a search.
        if (datePreOrder != null || !entrance.isNullOrEmpty()) {
            if (pointVisibility != View.INVISIBLE && !inCurrentOrders && !locationSearchInProgress) {
                // A time booked for today shows only "HH:mm"; any other day adds "dd MMMM, ". A
                // null date fails the today check and ends as null.
                val datText: String? =
                    if (datePreOrder?.toLocalDate() == LocalDate.now()) {
                        datePreOrder?.let { formatWithPattern(toDisplayDateTime(it), "HH:mm") }
                    } else {
                        datePreOrder?.let { formatWithPattern(toDisplayDateTime(it), "dd MMMM, HH:mm") }
                    }

                // For example, entrance "3" and a time of 14:05 today give "3 • 14:05"; with only
                // one of them present, only that one is shown.
                infoText = if (datText != null && !entrance.isNullOrEmpty()) {
                    "$entrance \u2022 $datText"
                } else if (!entrance.isNullOrEmpty()) {
                    entrance
                } else {
                    datText ?: ""
                }
            }
        }

        val firstPointTextBuilder = StyledTextBuilder()
        firstPointTextBuilder.append(pointName)
        // The bullet and info text get the grey secondary styles while the point name keeps the
        // default style.
        if (infoText.isNotEmpty()) {
            firstPointTextBuilder.append(" \u2022 ", createTextStyles())
            firstPointTextBuilder.append(infoText, createTextStyles())
        }

        binding.firstPointTitle.text = firstPointTextBuilder.text
    }

    private fun updateSecondPointTitle() {
        if (pointVisibility == 2) {
            binding.secondPointTitle.visibility = View.GONE
            return
        }

        binding.secondPointTitle.visibility = View.VISIBLE

        // Fewer than two points outside current orders shows the localized "to" placeholder.
        if (points.size < 2 && inCurrentOrders.not()) {
            binding.secondPointTitle.text = localization().get("to")
            return
        }

        if (inCurrentOrders) {
            // A failure reading the last order point is reported and treated as null rather than
            // thrown.
            val description: String? = try {
                currentOrderPoints.lastOrNull()?.displayName
            } catch (e: Exception) {
                ErrorReporter.logger.report(RuntimeException("Description get exception: $e"))
                null
            }

            // A current order with fewer than two points shows the taximeter text instead of a
            // destination.
            binding.secondPointTitle.text =
                if (currentOrderPoints.size < 2) {
                    SectionLocalization.get(
                        "current-orders",
                        "byTaximeter",
                    )
                } else {
                    description
                }
            return
        }

        val routeInfoBuilder = StyledTextBuilder()
        // For 3 to 5 points this shows the plural "stop" count of size - 1 (4 points gives 3);
        // more than 5 shows no count. Exactly 2 points, or an INVISIBLE pointVisibility, shows the
        // last point's name, and the check at 448 guarantees at least two points there.
        if (pointVisibility != View.INVISIBLE && points.size != 2) {
            if (points.size in 3..5) {
                routeInfoBuilder.append(localization().getPlural("stop", points.size - 1), emptyList())
            }
        } else {
            routeInfoBuilder.append(points.last().displayName, emptyList())
        }

        // Travel time, when known, is appended as a grey bullet, the number and a unit suffix.
        routeTime?.let { time ->
            routeInfoBuilder.append(" \u2022 ", createTextStyles())
            routeInfoBuilder.append(time.toString(), createTextStyles())
            routeInfoBuilder.append(" мин", createTextStyles())
        }

        // The length is printed with Double.toString, so 12.5 appears as "12.5"; zero, including
        // after a price-calculation reset, omits the segment.
        if (routeLength > 0.0) {
            routeInfoBuilder.append(" \u2022 ", createTextStyles())
            routeInfoBuilder.append(routeLength.toString(), createTextStyles())
            routeInfoBuilder.append(" км", createTextStyles())
        }

        binding.secondPointTitle.text = routeInfoBuilder.text
    }

    companion object {
        const val TAG = "currentPointsViewImpl"
        /**
         * Index of the first (pickup) point in both point lists.
         */
        const val DEFAULT_INDEX = 0
    }
}
