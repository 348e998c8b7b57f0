/*
 * Binds paged ride history items into cards that show a date, a price, route points and action
 * buttons, and reports taps to onItemClick as LastRideAction values. onBindViewHolder derives
 * button visibility from the ride's creation time. Call and rate appear only for rides created
 * less than a whole day ago with isNowRequestedDriver zero or below. Help appears for rides under
 * six months old or with no creation time. The view holder caches the card's views and sets their
 * text sizes and touch effect once, when it is created.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import java.time.Duration
import java.time.LocalDateTime
import telsanix.client.core.widgets.StaticRecyclerView
import telsanix.taxi.isq.R

class LastRidesAdapter(
    val currencySymbol: String,
    val onItemClick: (LastRidesAdapter, LastRideAction) -> Unit
) : PagingDataAdapter<LastRide, LastRidesAdapter.LastRideViewHolder>(LastRide.DIFF_CALLBACK) {

    /**
     * Every action carries rideId, and onBindViewHolder fills it with the adapter position that
     * was bound.
     */
    sealed class LastRideAction {
        class RateRideAction(override val rideId: Int) : LastRideAction()
        class CallDriverAction(override val rideId: Int) : LastRideAction()
        class RepeatRideAction(override val rideId: Int) : LastRideAction()
        class PaymentCheckAction(override val rideId: Int) : LastRideAction()
        class HelpAction(override val rideId: Int) : LastRideAction()
        class ShowPointsAction(override val rideId: Int) : LastRideAction()

        abstract val rideId: Int
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastRideViewHolder =
        LastRideViewHolder(
            RecyclerViewLastRidesItemBinding.bind(
                parent
                    .layoutInflater()
                    .inflate(R.layout.recycler_view_last_rides_item, parent, false)
            )
        )

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LastRideViewHolder, position: Int) {
        // getItem returns null for a placeholder while pages load, and the holder then keeps
        // whatever it showed before.
        getItem(position)?.let { item ->
            val datetime = item.createdAt
                ?.toLocalDateTime("d.M.yy HH:mm")
                ?.toJavaLocalDateTime()

            // Whole days since creation, truncated: 30 hours is 108000 seconds, /60/60 gives 30,
            // /24 gives 1 day. The value is null when datetime is null.
            val daysSinceCreation = datetime?.pairWith(LocalDateTime.now())
                ?.let { Duration.between(it.first, it.second).seconds }
                ?.div(60)
                ?.div(60)
                ?.div(24)
                ?.toInt()

            // A null day count never equals 0, so a ride without a parsed date hides both the call
            // and the rate button, which share this flag.
            val showButtonCallDriver = daysSinceCreation == 0 &&
                    item.isNowRequestedDriver.orZero() <= 0

            holder.rateButton.isVisible = showButtonCallDriver

            holder.callButton.isVisible = showButtonCallDriver

            holder.callButton.text = translations().translate("callDriver")

            holder.rateButton.text = translations().translate("rateRide")

            holder.helpButton.text = ResourcesContainer.string("support", "help")

            // When datetime is null, the null months value becomes 0 through orZero, so help still
            // shows.
            val showHelp = item.createdAt.isNullOrEmpty() ||
                    datetime?.monthsBetween(LocalDateTime.now()).orZero() < 6

            holder.helpButton.isVisible = showHelp

            val from = item.createdAt?.toLocalDateTime("d.M.yy HH:mm")
            val tariffPreOrderFrom = item.tariffPreOrderFrom?.toLocalDateTime("d.M.yy HH:mm")
            val tariffPreOrderTo = item.tariffPreOrderTo?.toLocalDateTime("d.M.yy HH:mm")

            // A preorder window wins over the creation time when both bounds parse. The year is
            // printed only when it differs from the current one, e.g. "dd MMM yyyy, HH:mm - HH:mm"
            // for a window in another year.
            holder.dateView.text = when {
                from == null ->
                    ResourcesContainer.string("core", "recently")

                tariffPreOrderFrom != null && tariffPreOrderTo != null -> {
                    val fromText = tariffPreOrderFrom.formatAs(
                        if (tariffPreOrderFrom.year == LocalDateTime.now().year) "dd MMM, HH:mm"
                        else "dd MMM yyyy, HH:mm"
                    )

                    "$fromText - ${tariffPreOrderTo.formatAs("HH:mm")}"
                }

                else -> {
                    val fromText = from.formatAs(
                        if (from.year == LocalDateTime.now().year) "dd MMM, HH:mm"
                        else "dd MMM yyyy, HH:mm"
                    )

                    ResourcesContainer.format("last-rides", "createdAt", fromText)
                }
            }

            holder.repeatButton.text = ResourcesContainer.string("last-rides", "repeatRide")

            // A null price is turned into an empty string before the conversion to Double.
            val price = item.price.orEmpty().toDoubleOrZero()

            // Whole values lose the decimal part, so 250.0 shows as "250" plus the symbol, while
            // 250.5 stays "250.5".
            holder.priceView.text =
                "${if (price.isWholeNumber()) price.toInt() else price} $currencySymbol"

            val points = item.points

            // A new layout manager and point adapter are set on every bind because holders are
            // reused for different rides.
            holder.pointsView
                .apply {
                    layoutManager = LinearLayoutManager(holder.context)
                    adapter = LastRidesPointAdapter(points)
                }

            val showPaymentCheck = !item.payment1.isNullOrEmpty()

            holder.paymentCheckButton.isVisible = showPaymentCheck

            // Each listener captures the position from this bind. A tap on the whole card reports
            // ShowPointsAction.
            holder.itemView.setOnClickListener {
                onItemClick.invoke(
                    this,
                    LastRideAction.ShowPointsAction(position)
                )
            }

            holder.repeatButton.setOnClickListener {
                onItemClick.invoke(this, LastRideAction.RepeatRideAction(position))
            }

            holder.rateButton.setOnClickListener {
                onItemClick.invoke(this, LastRideAction.RateRideAction(position))
            }

            holder.helpButton.setOnClickListener {
                onItemClick.invoke(this, LastRideAction.HelpAction(position))
            }

            holder.callButton.setOnClickListener {
                onItemClick.invoke(this, LastRideAction.CallDriverAction(position))
            }

            holder.paymentCheckButton.setOnClickListener {
                onItemClick.invoke(
                    this,
                    LastRideAction.PaymentCheckAction(position)
                )
            }
        }
    }

    class LastRideViewHolder(binding: RecyclerViewLastRidesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val dateView: TextView = binding.date
        val priceView: TextView = binding.price
        val pointsView: StaticRecyclerView = binding.points
        val repeatButton: MaterialButton = binding.repeatRide
        val rateButton: MaterialButton = binding.rateRide
        val helpButton: MaterialButton = binding.help
        val callButton: MaterialButton = binding.callDriver
        val paymentCheckButton: MaterialButton = binding.showPaymentCheck

        /**
         * Runs once per holder, so these settings stay in place across rebinds.
         */
        init {
            // Turns off nested scrolling so the inner points list does not scroll on its own
            // inside the outer list.
            pointsView.isNestedScrollingEnabled = false
            binding.root.applyTouchEffect(TouchEffect.Scale(0.95f))

            val provider = TextSizesProvider.Default

            dateView.setTextSize(provider textSize TextSize.S)
            priceView.setTextSize(provider textSize TextSize.S)
            repeatButton.setTextSize(provider textSize TextSize.S)
            rateButton.setTextSize(provider textSize TextSize.S)
            helpButton.setTextSize(provider textSize TextSize.S)
            callButton.setTextSize(provider textSize TextSize.S)
            paymentCheckButton.setTextSize(provider textSize TextSize.S)
        }
    }
}
