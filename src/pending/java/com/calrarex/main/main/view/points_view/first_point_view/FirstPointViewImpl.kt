/*
 * Renders the first route point as a clickable summary row. One line shows the first point's name,
 * a placeholder or an animated searching label, and a second line counts nearby addresses. The
 * data setters store their input and then call refreshAddressInfo, which rebuilds both lines from
 * all stored fields, so the order of setter calls does not change the result. While a location
 * search runs, setLocationSearchProgress starts a Ticker that re-renders the label; detaching
 * cancels it and attaching restarts it.
 */
package com.calrarex.main.main.view.points_view.first_point_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.calrarex.domain.current_orders.OrderStatus
import com.calrarex.domain.main_entities.geopoint.GeoPoint

import unnamed.ArgumentDelegates
import unnamed.ContextUtils
import unnamed.DispatcherHolder
import unnamed.FirstPointViewImplBinding
import unnamed.PointsView
import unnamed.PressEffect
import unnamed.Scopes
import unnamed.Ticker
import unnamed.UiUtils
import unnamed.ViewLookup

import telsanix.taxi.isq.R

class FirstPointViewImpl(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), PointsView {
    /**
     * Built in init only after all three required views were found.
     */
    val binding: FirstPointViewImplBinding

    private var pointClickListener: (() -> Unit)? = null

    private var inCurrentOrders = false

    private var points = listOf<GeoPoint>()
    private var currentOrderPoints = listOf<GeoPoint>()
    /**
     * Only the size of the nearest-point list is kept, because the label needs just the count.
     */
    private var nearestPointCount = 0
    private var locationSearchInProgress = false
    private var searchJob: Ticker? = null
    /**
     * Number of trailing dots in the searching label, cycling 1 to 4; every call to
     * setLocationSearchProgress resets it to 1.
     */
    private var pulseStep = 1

    init {
        // Inflated without attaching and then added by hand, so root is the layout's own top view;
        // it must be a LinearLayout for the binding cast below.
        val root = ContextUtils.layoutInflater(context).inflate(R.layout.first_point_view_impl, this, false)
        addView(root)

        val addressInfo: TextView? = ViewLookup.findChildView(root, R.id.address_info)
        val nearestAddressInfo: TextView? = ViewLookup.findChildView(root, R.id.nearest_address_info)
        val yourAddressLabel: AppCompatTextView? = ViewLookup.findChildView(root, R.id.your_address_label)
        // Fails at construction with the resource name of the first missing view, checked in the
        // order address, nearest address, label.
        if (addressInfo == null || nearestAddressInfo == null || yourAddressLabel == null) {
            val missingId = when {
                addressInfo == null -> R.id.address_info
                nearestAddressInfo == null -> R.id.nearest_address_info
                else -> R.id.your_address_label
            }
            val resourceName = root.getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        binding = FirstPointViewImplBinding(root as LinearLayout, addressInfo, nearestAddressInfo, yourAddressLabel)

        // Clickability is switched on each event before the event goes to the default touch
        // handling, whose result the listener returns: a move marks the view unclickable until the
        // next down, up or cancel.
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { view.isClickable = true }
                MotionEvent.ACTION_MOVE -> { view.isClickable = false }
                MotionEvent.ACTION_UP -> { view.isClickable = true }
                MotionEvent.ACTION_CANCEL -> { view.isClickable = true }
            }
            view.onTouchEvent(event)
        }

        root.setOnClickListener { pointClickListener?.invoke() }
        // The press effect is skipped in the layout editor preview.
        if (!isInEditMode) {
            UiUtils.applyPressEffect(root, PressEffect.Range(0.7f, 1.0f))
        }
        addressInfo.isSelected = true
        yourAddressLabel.text = ArgumentDelegates.instance().text("yourAddress")
    }

    override fun setPoints(points: List<GeoPoint>) {
        this.points = points
        refreshAddressInfo()
    }

    override fun setCurrentOrderPoints(points: List<GeoPoint>) {
        this.currentOrderPoints = points
        refreshAddressInfo()
    }

    override fun setNearestPoints(points: List<GeoPoint>) {
        nearestPointCount = points.size
        refreshAddressInfo()
    }

    fun setLocationSearchProgress(progress: Boolean) {
        // Any running ticker is cancelled first, so a repeated call replaces the ticker rather
        // than adding a second one.
        searchJob?.cancel()
        searchJob = null
        pulseStep = 1
        locationSearchInProgress = progress
        if (locationSearchInProgress) {
            refreshAddressInfo()
            // Cycles the trailing dots of the search label while the search runs
            searchJob = Ticker.start(
                Scopes.of(DispatcherHolder.dispatcher),
                300L,
                label = "firstPointViewImpl"
            ) {
                // Skips a tick that arrives after progress was switched off.
                if (!locationSearchInProgress) return@start
                // Wraps after 4, so the label shows 1, 2, 3, 4, then 1 dot again.
                pulseStep = if (pulseStep < 4) pulseStep + 1 else 1
                refreshAddressInfo()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cancels the ticker but keeps locationSearchInProgress true, so reattaching
        // during a search restarts the ticker, with the dots starting again from 1.
        if (locationSearchInProgress && searchJob == null) {
            setLocationSearchProgress(true)
        }
    }

    override fun onDetachedFromWindow() {
        searchJob?.cancel()
        searchJob = null
        super.onDetachedFromWindow()
    }

    fun setInCurrentOrders(inCurrentOrders: Boolean) {
        this.inCurrentOrders = inCurrentOrders
        refreshAddressInfo()
    }

    fun setPointClickListener(listener: () -> Unit) {
        pointClickListener = listener
    }

    fun setSelectedOrderStatus(status: OrderStatus) {
        refreshAddressInfo()
    }

    private fun refreshAddressInfo() {
        // Priority: the searching label comes first. Current-order mode comes next and shows the
        // first current-order point's name, or null when that list is empty. Otherwise an empty
        // points list shows the placeholder text, else the first point's name.
        binding.addressInfo.text = if (locationSearchInProgress) {
            ArgumentDelegates.instance().text("addressSearchProcess", ".".repeat(pulseStep))
        } else {
            if (inCurrentOrders) {
                currentOrderPoints.getOrNull(0)?.displayName
            } else {
                if (points.isEmpty()) {
                    ArgumentDelegates.instance().text("pointFirstPoint")
                } else {
                    points.getOrNull(0)?.displayName
                }
            }
        }
        // The nearest line shows only with a non-zero count, outside current-order mode and when
        // not searching. For example, a count of 3 gives a text built from "3 " plus the plural
        // form for 3.
        val showNearest = nearestPointCount != 0 && !inCurrentOrders && !locationSearchInProgress
        binding.nearestAddressInfo.isVisible = showNearest

        if (showNearest) {
            val quantityString = ArgumentDelegates.instance().plural("address", nearestPointCount)
            val quantityDescription = "$nearestPointCount $quantityString"
            binding.nearestAddressInfo.text = ArgumentDelegates.instance().text("nearestAddresses", quantityDescription)
        }
    }
}
