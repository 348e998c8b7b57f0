/*
 * Adapts a fixed list of items to plain TextView rows built in code. Each row shows its title and
 * an optional start icon, and reports its adapter position to onItemClicked when tapped.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of titled rows with an optional icon at the start; a tap reports the row's index. */
open class ListPickerBase(
    private val items: List<Item>,
    private val onItemClicked: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null iconResId gives a row with no icon.
     */
    class Item(val title: String, val iconResId: Int? = null)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            // One 16dp value serves as the padding on all four sides and as the gap between the
            // icon and the text.
            val padding = dp(16)
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding
        }
        // The click listener is set once per holder and reads the position at tap time, so it
        // stays right after the row is rebound to another item.
        return object : RecyclerView.ViewHolder(view) {}.also { holder ->
            view.setOnClickListener { onItemClicked(holder.bindingAdapterPosition) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = items[position].title
        // Passing 0 clears any icon a recycled row still shows from the item it held before.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(items[position].iconResId ?: 0, 0, 0, 0)
    }
}
