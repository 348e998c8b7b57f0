/*
 * Shows the first route point as a tappable address line, an optional count of nearby addresses,
 * and a dotted label that animates while the location is being searched. Each setter stores its
 * input in a field and then calls updateAddressTexts, which rebuilds every text from all fields,
 * so setters may be called in any order. setLocationSearchProgress owns a ticker job that advances
 * animationStep and redraws. The window attach and detach callbacks stop and restart that job, and
 * the progress flag survives detaching.
 */
package telsanix.client.main.view.points_view.first_point_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.ConsumeTouchListener
import unnamed.FirstPointViewBinding
import unnamed.PointsView
import unnamed.Ticker
import kotlinx.coroutines.Job
import unnamed.TouchHandlers
import unnamed.findChildViewById
import unnamed.getLayoutInflater
import unnamed.getStrings
import unnamed.setTouchEffect
import unnamed.repeatString
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R

class FirstPointViewImpl(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs),
    PointsView {

    val binding: FirstPointViewBinding

    private var pointClickListener: (() -> Unit)? = null
    private var points = emptyList<GeoPoint>()
    /**
     * Starts as the same empty list as points and is read only while inCurrentOrders is true.
     */
    private var currentOrderPoints = points
    /**
     * Only the size of the list passed to setNearestPoints is kept, and it drives the
     * nearest-addresses line.
     */
    private var nearestPointsCount = 0
    private var locationSearchProgress = false
    private var inCurrentOrders = false
    private var locationSearchJob: Job? = null
    /**
     * Cycles 1 to 4 while a search runs and is reset to 1 each time the search state is set.
     */
    private var animationStep = 1

    init {
        // The layout is inflated without attaching and then added by hand, so root is this frame's
        // only child and is the LinearLayout the binding wraps.
        val root = context.getLayoutInflater().inflate(R.layout.first_point_view_impl, this, false)
        addView(root)
        val addressInfo = findChildViewById(root, R.id.address_info) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.address_info))
        val nearestAddressInfo = findChildViewById(root, R.id.nearest_address_info) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.nearest_address_info))
        val yourAddressLabel = findChildViewById(root, R.id.your_address_label) as AppCompatTextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.your_address_label))
        val layout = root as LinearLayout
        binding = FirstPointViewBinding(layout, addressInfo, nearestAddressInfo, yourAddressLabel)

        setOnTouchListener(ConsumeTouchListener())
        layout.setOnClickListener { pointClickListener?.invoke() }
        if (!isInEditMode) {
            layout.setTouchEffect(TouchHandlers.AlphaEffect())
        }
        // A TextView marquee, if the layout sets one, only scrolls while the view is selected.
        addressInfo.isSelected = true
    }

    fun setPointClickListener(listener: () -> Unit) {
        pointClickListener = listener
    }

    override fun setPoints(points: List<GeoPoint>) {
        this@FirstPointViewImpl.points = points
        updateAddressTexts()
    }

    override fun setCurrentOrderPoints(points: List<GeoPoint>) {
        currentOrderPoints = points
        updateAddressTexts()
    }

    override fun setNearestPoints(points: List<GeoPoint>) {
        nearestPointsCount = points.size
        updateAddressTexts()
    }

    fun setInCurrentOrders(enable: Boolean) {
        inCurrentOrders = enable
        updateAddressTexts()
    }

    fun setLocationSearchProgress(inProgress: Boolean) {
        // Any running ticker is cancelled first, so repeated calls never leave two jobs advancing
        // animationStep.
        locationSearchJob?.cancel()
        locationSearchJob = null
        animationStep = 1
        locationSearchProgress = inProgress

        if (inProgress) {
            // Each tick advances the dots shown after the search label.
            locationSearchJob = Ticker.startTimer(
                CoroutineScope(Dispatchers.Main),
                300L,
                300L,
                "firstPointViewImpl"
            ) {
                if (locationSearchProgress) {
                    // Example: the steps go 1, 2, 3, 4 and then back to 1, so the count given to
                    // repeatString loops.
                    animationStep = if (animationStep < 4) animationStep + 1 else 1
                    updateAddressTexts()
                }
            }

        }

        // Redraws at once so the label switches to or from the search text without waiting for a
        // tick.
        updateAddressTexts()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching clears the job but keeps the flag, so a view reattached mid-search restarts
        // its ticker here with animationStep back at 1.
        if (locationSearchProgress && locationSearchJob == null) {
            setLocationSearchProgress(true)
        }
    }

    override fun onDetachedFromWindow() {
        locationSearchJob?.cancel()
        locationSearchJob = null
        super.onDetachedFromWindow()
    }

    fun setSelectedOrderStatus(status: OrderStatus) {
        // The status is never read, and the call only redraws from the current fields.
        updateAddressTexts()
    }

    private fun updateAddressTexts() {
        with(binding) {
            yourAddressLabel.text = getStrings().getString("yourAddress")
            // An active search takes priority, then current-order mode, then the placeholder for
            // an empty points list, and otherwise the first point's description. In current-order
            // mode with an empty currentOrderPoints, the text becomes null.
            addressInfo.text = when {
                locationSearchProgress -> getStrings().format(
                    "addressSearchProcess",
                    repeatString(animationStep, "."))
                inCurrentOrders -> currentOrderPoints.getOrNull(0)?.description
                points.isEmpty() -> getStrings().getString("pointFirstPoint")
                else -> points.getOrNull(0)?.description
            }
            if (nearestPointsCount == 0 ||
                inCurrentOrders ||
                locationSearchProgress) {
                nearestAddressInfo.visibility = View.GONE
            } else {
                nearestAddressInfo.visibility = View.VISIBLE
                // Example: with 3 nearby points this builds "3 " plus the plural form that
                // getPlural returns for 3, which then fills the nearestAddresses template.
                val addressesCount = "$nearestPointsCount ${getStrings().getPlural(nearestPointsCount, "address")}"
                nearestAddressInfo.text = getStrings().format("nearestAddresses", addressesCount)
            }
        }
    }

}
