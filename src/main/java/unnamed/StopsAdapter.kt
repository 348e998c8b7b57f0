/*
 * Lists a route's stops, leaving out the point at index 0, so row i binds points[i + 1]. Each row
 * shows the stop's description, a mark and a remove button. The final stop gets a ring icon and no
 * divider. Every earlier stop gets a dark rounded badge showing its point index. Row and remove
 * clicks report the adapter position to the StopListener, and that position is one below the index
 * of the point in points.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.RecyclerViewMultiplePointEditItemBinding

open class StopsAdapter(
    private val points: ArrayList<GeoPoint>,
    private val listener: StopListener
) : RecyclerView.Adapter<StopsAdapter.StopViewHolder>() {

    /**
     * Index 0 gets no row, so three points give two rows.
     */
    override fun getItemCount(): Int = points.size - 1 // minus zero point

    override fun onBindViewHolder(holder: StopsAdapter.StopViewHolder, position: Int) {
        bindPoint(holder, position)
    }

    /**
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    override fun onBindViewHolder(holder: StopsAdapter.StopViewHolder, position: Int, payloads: List<Any>) {
        bindPoint(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopsAdapter.StopViewHolder {
        val inflater = parent.layoutInflater()
        val binding = RecyclerViewMultiplePointEditItemBinding.inflate(inflater, parent, false)

        return StopViewHolder(
            binding = binding,
            listener = listener,
        )
    }

    private fun bindPoint(holder: StopViewHolder, i: Int) {
        // Rows count from 0 but stops from point index 1: row 0 shows points[1].
        val stop = i + 1
        val address = points[stop].description
        holder.addressView.text = address
        // The divider is hidden only under the final stop.
        holder.dividerView.visibility = if (stop == points.lastIndex) View.GONE else View.VISIBLE

        val mark: Drawable = if (stop == points.lastIndex) {
            DrawableSpec.ResourceSpec(
                resId = R.drawable.ic_ring_black_inner_ratio_6f,
                tint = R.color.colorDarkBackground,
                size = DrawableSpec.Size.accent(),
            ).createDrawable()
        } else {
            // With points A, B and C, row 0 (B) shows the badge "1" and row 1 (C) gets the ring
            // instead of a number.
            val stopIndex = stop.toString()
            val typeface = holder.context.loadIosTypeface()
            DrawableSpec.LayerSpec(
                foreground = DrawableSpec.TextSpec(
                    text = stopIndex,
                    typeface = typeface,
                    textSize = DrawableSpec.Size.regular(),
                ),
                background = DrawableSpec.RoundedShapeSpec(
                    fillColor = R.color.colorDarkBackground,
                    cornerRadius = dp(5),
                ),
                0,
            ).createDrawable()
        }

        holder.numberView.setImageDrawable(mark)
        holder.removeButton.setImageDrawable(
            DrawableSpec.ResourceSpec(
                resId = R.drawable.ic_cross,
                tint = R.color.colorLightBackground,
                size = DrawableSpec.Size.regular(),
            ).createDrawable()
        )
    }

    interface StopListener {
        fun onItemClick(position: Int)
        fun onRemoveClick(position: Int)
    }

    class StopViewHolder(
        binding: RecyclerViewMultiplePointEditItemBinding,
        listener: StopListener
    ) : RecyclerView.ViewHolder(binding.root) {
        val addressView: TextView = binding.multiplePointAddress
        val dividerView: View = binding.multiplePointDivider
        val numberView: ImageView = binding.stopNumber
        val removeButton: FloatingActionButton = binding.multiplePointRemove

        companion object {
            const val VIEW_TYPE = 0
        }

        init {
            // adapterPosition is read at click time, so it tracks rows that have moved since
            // binding.
            binding.root.setOnClickListener { listener.onItemClick(adapterPosition) }
            removeButton.setOnClickListener { listener.onRemoveClick(adapterPosition) }
        }
    }
}
