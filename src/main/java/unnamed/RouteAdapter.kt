/*
 * Shows an order's addresses as rows of a RecyclerView, and can collapse the middle stops into one
 * summary row. getItemCount caps the list at three rows when limitStops is set and there are more
 * than three addresses. onBindViewHolder then maps row 0 to the pickup, row 1 to a "N stops"
 * summary and row 2 to the destination. Each row gets a tinted ring icon, a title, an optional
 * prompt subtitle and a click handler that passes an address index to the constructor callbacks.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import telsanix.client.core.widgets.UniversalRecyclerViewItem
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.main_entities.geopoint.entrance
import telsanix.taxi.isq.R

class RouteAdapter(
    private val order: Order,
    private val limitStops: Boolean = false,
    private val editable: Boolean = false,
    private val onTaximeterClick: () -> Unit = {},
    private val changePointClick: (Int) -> Unit = {},
    private val addPointClick: (Int) -> Unit = {},
    private val deletePointClick: (Int) -> Unit = {},
) : ViewBindingItemAdapter() {

    /** The whole route, not editable; isUserMode limits the stops as the order card does. */
    constructor(order: Order, isUserMode: Boolean) : this(order, limitStops = isUserMode)

    // With limitStops and more than three addresses only three rows appear: five addresses give 3
    // rows, while without limitStops they give 5.
    override fun getItemCount() = if (order.addresses.size <= 3 || !limitStops) {
        order.addresses.size
    } else {
        3
    }

    override fun onCreateViewHolder(parent: RecyclerView): ViewBinding {
        val view =
            parent.layoutInflater().inflate(R.layout.recycler_view_order_point_item,
                parent,
                false) ?: throw NullPointerException("rootView")
        // The layout's root view must be a UniversalRecyclerViewItem, or this cast throws.
        return RouteItemBinding(view as UniversalRecyclerViewItem)
    }

    override fun onBindViewHolder(
        context: Context,
        binding: ViewBinding,
        position: Int,
    ) {
        val b = binding as RouteItemBinding
        // In the collapsed list row 2 stands for the destination even though it is not the last
        // address index.
        val isEnd = position == order.addresses.lastIndex || (limitStops && position == 2)
        val isStart = position == 0
        // Row 0 is checked first, so a route with a single address shows red, not blue.
        val colorRes = if (position == 0) R.color.colorRed else if (isEnd) R.color.colorBlue else R.color.colorBlack
        b.item.setIcon(
            DrawableSpec.ResourceSpec(
                resId = R.drawable.ic_ring_inner_ratio_10,
                tintColor = colorRes,
                size = DrawableSpec.Size.standard(),
                padding = 6.dp
            ).createDrawable(),
            true
        )

        // With five addresses and limitStops, row 1 reads as 3 stops with the pluralized word, and
        // row 2 shows addresses[4]. Since && binds tighter than ||, the last index matches whether
        // or not stops are limited.
        val title = if (isStart) {
            order.addresses[0].description
        } else if (limitStops && position == 1 && order.addresses.size > 3) {
            "${order.addresses.size - 2} ${Pluralizer.instance()
                .plural(order.addresses.size - 2, "stop")}"
        } else if (limitStops && position == 2 || position == order.addresses.lastIndex) {
            order.addresses[order.addresses.lastIndex].description
        } else {
            order.addresses[position].description
        }
        b.item.setTitle(title, UniversalRecyclerViewItem.TextStyle.TITLE)

        val strings = Localization.section("current-orders")
        // Prompts appear only when the adapter is editable and limited. The end row offers to
        // change the destination, and the first row offers to add an entrance when its address has
        // none. A single address is both start and end, fails the size check and falls through to
        // the start branch.
        val changeText = if (isEnd && editable && limitStops && order.addresses.size >= 2) {
            strings.text("changeDestination")
        } else if (isStart) {
            if (order.addresses[0].entrance.isNullOrEmpty() && limitStops && editable)
                strings.text("addEntrance")
            else null
        } else {
            null
        }
        b.item.setSubtitle(changeText)

        b.item.setEndIcon(false)
        b.item.setSwitch(null, false)
        // The last visible row drops its divider, which is not the same as the last address when
        // stops are collapsed.
        b.item.setDividerVisibility(position != getItemCount() - 1, false)

        b.item.setOnClickListener {
            // The first row, when it is not also the end row, passes -1; the end row offering to
            // change the destination passes the destination's index.
            if (!isEnd && isStart) {
                addPointClick(-1)
            } else if (changeText != null && isEnd) {
                changePointClick(order.addresses.lastIndex)
            }
        }
    }
}
