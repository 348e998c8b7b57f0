package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

/** The point rows' binding: the one view binding makes of res/layout/recycler_view_last_rides_point_item.xml. */
typealias LastRidesPointItemBinding = telsanix.taxi.isq.databinding.RecyclerViewLastRidesPointItemBinding

/** The inflater of the view group's context. */
fun ViewGroup.layoutInflater(): LayoutInflater = LayoutInflater.from(context)

/** Density-independent pixels to pixels. */
fun Int.dpToPx(): Int = dp(this)
