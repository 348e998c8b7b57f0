/*
 * Shows selectable options as checkbox rows whose description is a price text. User toggles are
 * reported through onCheckedChange with the row's adapter position. The adapter never writes back
 * to data, so the caller has to update the item's checked flag and rebind. An item with a
 * non-empty priceOverride is shown locked: its checkbox is disabled and its click listeners are
 * removed.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings as ViewBindingUtils

import telsanix.client.domain.options.Option
import telsanix.taxi.isq.R

class OptionsAdapter(
    val showPrices: Boolean,
    var data: List<Selectable.Item<Option>>,
    val onCheckedChange: (position: Int, isSelected: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns OptionViewHolder.
        val itemVH = holder as OptionViewHolder
        itemVH.nameView.text = data[position].value.name

        if (showPrices) {
            itemVH.descriptionView.visibility = View.VISIBLE
            val defaultPriceStr = data[position].value.price
            // The text falls back from priceOverride to the option's price and then to the
            // localized "free" string; when both are empty, the free text is shown.
            itemVH.descriptionView.text = data[position].priceOverride.ifEmpty {
                defaultPriceStr.ifEmpty { LocalStrings.text("free") }
            }
        } else {
            itemVH.descriptionView.visibility = View.GONE
        }

        itemVH.checkBox.isChecked = data[position].checked

        // An item with its own price text is locked and cannot be toggled
        if (data[position].priceOverride.isEmpty()) {
            (itemVH.binding.root as LinearLayout).setOnClickListener {
                // Toggling the box fires its change listener, so a row tap reaches the callback
                // the same way as a direct checkbox tap.
                itemVH.checkBox.isChecked = !itemVH.checkBox.isChecked
            }
            itemVH.checkBox.setOnCheckedChangeListener { _, isChecked ->
                itemVH.listener(itemVH.adapterPosition, isChecked)
            }
        } else {
            (itemVH.binding.root as LinearLayout).setOnClickListener(null)
            itemVH.checkBox.setOnCheckedChangeListener(null)
        }
        itemVH.checkBox.isEnabled = data[position].priceOverride.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewUtils.inflater(parent).inflate(R.layout.recycler_view_additional_services_item, parent, false)
        // missingId tracks the lookup in progress, so the exception names the first absent view,
        // for example options_description when only the checkbox was found.
        var missingId = R.id.options_checked
        val checkBox = ViewBindingUtils.findChildViewById(view, R.id.options_checked) as CheckBox?
        if (checkBox != null) {
            missingId = R.id.options_description
            val descriptionView = ViewBindingUtils.findChildViewById(view, R.id.options_description) as TextView?
            if (descriptionView != null) {
                missingId = R.id.options_name
                val nameView = ViewBindingUtils.findChildViewById(view, R.id.options_name) as TextView?
                if (nameView != null) {
                    val binding = ItemOptionBinding(view as LinearLayout, checkBox, descriptionView, nameView, 3)
                    return OptionViewHolder(binding, onCheckedChange)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    class OptionViewHolder(val binding: ItemOptionBinding, val listener: (Int, Boolean) -> Unit) :
        RecyclerView.ViewHolder(binding.root as LinearLayout) {
        val nameView: TextView = binding.name as TextView
        val descriptionView: TextView = binding.description as TextView
        val checkBox: CheckBox = binding.checkBox as CheckBox
    }
}
