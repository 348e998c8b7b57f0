/*
 * Shows a route's points as rows, each with a coloured ring, the point's description and an arrow.
 * The first point gets a red ring and the last a blue one, with black for any points between. Rows
 * are inflated from a layout whose four child views are checked by id when each holder is created.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.taxi.isq.R

class AddressesAdapter(private val addresses: List<GeoPoint>) :
	RecyclerView.Adapter<AddressesAdapter.AddressViewHolder>() {
	private val addAddressAction: (() -> Unit)? = null
	
	override fun getItemCount(): Int = addresses.size
	
	override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
		with(holder) {
			arrowIcon.isVisible = position != 0
			// With four points the rings run red, black, black, blue; with one or two points the
			// first is red and a second, if present, is blue.
			if (itemCount <= 2) {
				if (position == 0) {
					holder.ringIcon.setImageDrawable(makeRingDrawable(R.color.colorRed))
				}
				if (position == 1) {
					holder.ringIcon.setImageDrawable(makeRingDrawable(R.color.colorBlue))
				}
			} else {
				if (position == 0) {
					holder.ringIcon.setImageDrawable(makeRingDrawable(R.color.colorRed))
				} else if (position == itemCount - 1) {
					holder.ringIcon.setImageDrawable(makeRingDrawable(R.color.colorBlue))
				} else {
					holder.ringIcon.setImageDrawable(makeRingDrawable(R.color.colorBlack))
				}
			}
			
			val point = addresses[position]
			
			addressText.text = point.description
			// Without an add-address action, the description and arrow are hidden on every row;
			// otherwise each row after the first calls that action when tapped.
			if (addAddressAction == null) {
				descriptionText.isVisible = false
				arrowIcon.isVisible = false
			} else {
				if (position != 0) {
					itemView.setOnClickListener { addAddressAction.invoke() }
				}
			}
			
			// The first row never shows a description, and later rows get empty text.
			if (position != 0) {
				descriptionText.text = ""
			} else {
				descriptionText.isVisible = false
			}
		}
	}
	
	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AddressViewHolder {
		val view = viewGroup.context.inflater()
			.inflate(R.layout.recycler_view_addresses_in_driver_inf_layout_item, viewGroup, false)
		// Id of the child being looked up, reported if it is missing
		var missingId = R.id.point_item_address
		val address = ViewBindings.findChildViewById<TextView>(view, R.id.point_item_address)
		if (address != null) {
			missingId = R.id.point_item_arrow
			val arrow = ViewBindings.findChildViewById<ImageView>(view, R.id.point_item_arrow)
			if (arrow != null) {
				missingId = R.id.point_item_description
				val description = ViewBindings.findChildViewById<TextView>(view, R.id.point_item_description)
				if (description != null) {
					missingId = R.id.point_item_ring_icon
					val ring = ViewBindings.findChildViewById<ImageView>(view, R.id.point_item_ring_icon)
					if (ring != null) {
						val itemViewBinding = RecyclerViewAddressesInDriverInfLayoutItemBinding(
							view as LinearLayout, address, arrow, description, ring
						)
						return AddressViewHolder(itemViewBinding)
					}
				}
			}
		}
		// missingId holds the id of the lookup that failed, so if the arrow is absent the error
		// names point_item_arrow.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: $resourceName")
	}
	
	/**
	 * Builds a ring icon tinted with the given colour resource, at the standard preset size with 6
	 * dp padding.
	 */
	fun makeRingDrawable(color: Int): Drawable {
		val size = IconSpec.Size.Presets.standard()
		val padding = Metrics.dp(6)
		return IconSpec.Resource(
			R.drawable.ic_ring_inner_ratio_10,
			color,
			size,
			padding
		).toDrawable()
	}
	
	class AddressViewHolder(binding: RecyclerViewAddressesInDriverInfLayoutItemBinding) :
		RecyclerView.ViewHolder(binding.root) {
		val ringIcon: ImageView = binding.pointItemRingIcon
		val addressText: TextView = binding.pointItemAddress
		val descriptionText: TextView = binding.pointItemDescription
		val arrowIcon: ImageView = binding.pointItemArrow
	}
}
