/*
 * Binds Paging 3 pages of LastRide into rows, diffed with LastRide.DIFF_CALLBACK. Each bind parses
 * and reformats the ride's date, formats its price with the given currency, and gives the row's
 * nested point list its own adapter. Only the receipt and repeat buttons are wired up; both report
 * the row's current position to onClick.
 */
package unnamed

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.RecyclerViewLastRidesItemBinding

/**
 * The ride history's rows: each past ride's date, price, rating and route points, with a receipt
 * button (when the ride has a receipt) and a repeat button; taps come back to onClick with the
 * row's index.
 */
class LastRidesNewPagingAdapter(
    private val onClick: (LastRidesNewPagingAdapter, Action) -> Unit,
    private val currency: String,
) : PagingDataAdapter<LastRide, LastRidesNewPagingAdapter.Holder>(LastRide.DIFF_CALLBACK) {

    /** What a tap on row [index] asks for. */
    sealed class Action(val index: Int) {
        /**
         * This adapter's rows create only Receipt and SelectRideForRepeating.
         */
        class RepeatDescription(index: Int) : Action(index)
        class OpenChat(index: Int) : Action(index)
        class Cancel(index: Int) : Action(index)
        class Call(index: Int) : Action(index)
        class Receipt(index: Int) : Action(index)
        class SelectRideForRepeating(index: Int) : Action(index)
    }

    class Holder(val binding: RecyclerViewLastRidesItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(RecyclerViewLastRidesItemBinding.bind(parent.layoutInflater().inflate(R.layout.recycler_view_last_rides_item, parent, false)))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * A null item is a placeholder, and its row is left as it is.
         */
        val ride = getItem(position) ?: return
        val binding = holder.binding
        /**
         * A date that is missing or does not match the d.M.yy HH:mm pattern falls back to the
         * localized "recently" string.
         */
        binding.date.text = ride.date?.let { Helpers.parseDateTime(it, "d.M.yy HH:mm") }?.format("dd MMM, HH:mm")
            ?: ResourcesContainer.getString("last-rides", "recently")
        val price = ride.price.orEmpty().toDoubleOrZero()
        // Whole prices print without a fraction: 250.0 shows as "250".
        binding.price.text = "${if (price % 1.0 == 0.0) price.toInt().toString() else price.toString()} $currency"
        /**
         * A null status counts as 0, so the star text is visible only for a positive status.
         */
        binding.rating.isVisible = (ride.status ?: 0) > 0
        binding.rating.text = "★ ${ride.status}"
        /**
         * Each bind sets a fresh layout manager and point adapter, so a recycled row never shows
         * the previous ride's points.
         */
        binding.points.layoutManager = LinearLayoutManager(binding.root.context)
        binding.points.adapter = LastRidesPointAdapter(ride.addressInfoRaws)
        binding.showPaymentCheck.isVisible = ride.receiptUrl != null
        binding.showPaymentCheck.text = ResourcesContainer.getString("last-rides", "receipt")
        binding.repeatRide.text = ResourcesContainer.getString("last-rides", "repeatRide")
        /**
         * bindingAdapterPosition is read at the tap, not at the bind, so moves since binding are
         * accounted for; it is -1 once the row has left the adapter.
         */
        binding.showPaymentCheck.setOnClickListener { onClick(this, Action.Receipt(holder.bindingAdapterPosition)) }
        binding.repeatRide.setOnClickListener { onClick(this, Action.SelectRideForRepeating(holder.bindingAdapterPosition)) }
    }
}
