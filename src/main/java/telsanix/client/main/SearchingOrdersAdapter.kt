package telsanix.client.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.taxi.isq.R
import unnamed.Localization
import unnamed.isWholeNumber

/**
 * The created orders' sheet until the order card (OrderViewPagerItem) comes: one page an order,
 * its status, its price with what the client added, and the button that raises the price.
 */
class SearchingOrdersAdapter(
    private val currency: () -> String,
    private val onChangePrice: ((Order) -> Unit)?,
) : RecyclerView.Adapter<SearchingOrdersAdapter.Holder>() {

    var orders: List<Order> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.order_title)!!
        val price: TextView = view.findViewById(R.id.order_price)!!
        val changePrice: MaterialButton = view.findViewById(R.id.order_change_price)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_searching_order, parent, false))

    override fun getItemCount(): Int = orders.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = orders[position]
        holder.title.text = if (order.status == OrderStatus.SEARCHING_CAR) {
            Localization.get("current-orders", "searchingCar")
        } else {
            order.status.name
        }
        // The price with the client's addition, e.g. 150 + 30 shows "180 RUB".
        val total = order.price.value + order.additionalPrice
        val amount = if (total.isWholeNumber()) total.toInt().toString() else total.toString()
        holder.price.text = Localization.get("current-orders", "cost") + ": " + amount + " " + currency()
        // Without a way to change the price (the firm allows none) the button is not shown.
        holder.changePrice.visibility = if (onChangePrice == null) View.GONE else View.VISIBLE
        holder.changePrice.text = Localization.get("current-orders", "changePrice")
        holder.changePrice.setOnClickListener { onChangePrice?.invoke(order) }
    }
}
