/*
 * Shows help topics in a RecyclerView. Each row holds a title and an arrow icon and reports clicks
 * through onItemClick with an Int. items is a public var with no notify of its own, so a caller
 * that replaces it must also call a notify method on the adapter.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.RecyclerViewOrderProblemsItemBinding

internal class HelpListAdapter(var items: List<HelpItem>, private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<HelpListAdapter.OrderProblemViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OrderProblemViewHolder {
        val from = LayoutInflater.from(viewGroup.context)
        // attachToParent is false because RecyclerView attaches item views itself.
        return OrderProblemViewHolder(RecyclerViewOrderProblemsItemBinding.inflate(from, viewGroup, false), onItemClick)
    }

    override fun onBindViewHolder(holder: OrderProblemViewHolder, position: Int) {
        // position comes from RecyclerView and is below getItemCount, so items[position] stays in
        // range as long as items is never swapped without a notify.
        holder.title.text = items[position].title
        // A new arrow drawable is created on every bind.
        holder.icon.setImageDrawable(DrawableSpec.ResourceSpec(R.drawable.material_ic_keyboard_arrow_next_black_24dp).createDrawable())
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The title and icon views are looked up once per holder, so binding only sets their text and
     * image.
     */
    class OrderProblemViewHolder(binding: RecyclerViewOrderProblemsItemBinding, listener: (Int) -> Unit): RecyclerView.ViewHolder(binding.root) {
        val title = binding.orderProblemText
        val icon = binding.orderProblemsArrow

        init {
            // Each holder gets one click listener, set once. The listener receives the holder
            // itself rather than a position fixed at creation.
            itemView.setOnClickListener(OrderProblemClickListener(listener, this))
        }
    }

}
