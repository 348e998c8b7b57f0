/*
 * Shows a ride's route points in a RecyclerView, one row per GeoPoint with a colored ring and the
 * point's description. onCreateViewHolder inflates and binds the row layout; onBindViewHolder
 * picks the ring color from the position. The list is fixed at construction, and nothing here
 * updates it.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R

class LastRidesPointAdapter(private val addressInfoRaws: List<GeoPoint>) :
    RecyclerView.Adapter<LastRidesPointAdapter.PointViewHolder>() {

    inner class PointViewHolder(binding: LastRidesPointItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val ringIcon: ImageView = binding.lastRidesPointItemRingIcon
        val addressText: TextView = binding.lastRidesPointItemAddress
    }

    override fun getItemCount() = addressInfoRaws.size

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        val point = addressInfoRaws[position]

        // first point red, last point blue, intermediate points black
        when (position) {
            // With a single point, position 0 is also lastIndex; the first matching branch wins,
            // so that point is red.
            0 -> holder.ringIcon.setImageDrawable(createPointDrawable(R.color.colorRed))
            addressInfoRaws.lastIndex -> holder.ringIcon.setImageDrawable(createPointDrawable(R.color.colorBlue))
            else -> holder.ringIcon.setImageDrawable(createPointDrawable(R.color.colorBlack))
        }

        holder.addressText.text = point.description
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        // attachToRoot is false because the RecyclerView adds row views itself.
        val binding =
                parent.layoutInflater().inflate(R.layout.recycler_view_last_rides_point_item, parent, false)
                        .let {
                            LastRidesPointItemBinding.bind(it)
                        }
        return PointViewHolder(binding)
    }

    /**
     * Builds a fresh tinted ring drawable on every bind, with standard size and 8dp padding.
     */
    fun createPointDrawable(colorRes: Int): Drawable? {
        return DrawableSpec.ResourceSpec(
                R.drawable.ic_ring_inner_ratio_10,
                color = colorRes,
                size = DrawableSpec.Size2.standard(),
                padding = 8.dpToPx(),
        ).createDrawable()
    }
}
