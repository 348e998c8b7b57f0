/*
 * Binds promo actions to RecyclerView rows that show a name, a short description and a date line.
 * onCreateViewHolder inflates the item binding and gives the click callback to the holder. The
 * holder makes each card report its adapter position to onItemClick and shrink slightly when
 * touched. onBindViewHolder fills the texts for each position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.client.domain.promoactions.PromoAction
import telsanix.taxi.isq.databinding.PromoActionItemBinding

class PromoActionsAdapter(
    items: ArrayList<PromoAction>,
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<PromoActionsAdapter.PromoActionViewHolder>() {

    val items: List<PromoAction> = items

    inner class PromoActionViewHolder(binding: PromoActionItemBinding,
                                      listener: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.newsItemTitle
        val dateView: TextView = binding.newsItemDate
        val shortTextView: TextView = binding.newsItemShortText

        init {
            // The position is read when the click happens, so it matches the holder's current
            // binding rather than the one it had when created.
            binding.newsItemCardView.setOnClickListener { listener(adapterPosition) }
            binding.newsItemCardView.setTouchEffect(TouchHandlers.ScaleEffect(0.985f))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PromoActionViewHolder, position: Int) {
        holder.titleView.text = items[position].name
        holder.shortTextView.text = items[position].shortDescription

        // Only the right padding is replaced, with 20 dp, on every bind; the other sides keep
        // their values.
        holder.titleView.setPadding(holder.titleView.paddingLeft, holder.titleView.paddingTop,
            20.dpToPx(), holder.titleView.paddingBottom)

        val dateFrom = items[position].dateBegin
        // Cleared first because holders are recycled; otherwise a row with no dateBegin would keep
        // a previous row's date.
        holder.dateView.text = ""
        dateFrom?.let {
            val dateTo = items[position].dateEnd
            val dateFormat = "dd MMMM, HH:mm"
            val dateText = strings()[
                "promoActionTimeFrom",
                it.formatDate(dateFormat)]
            // With both dates the interval string is shown; with only a start date, the "from"
            // string; with no start date the line stays empty.
            dateTo?.let {
                holder.dateView.text = strings()[
                    "promoActionTimeInterval",
                    dateFrom.formatDate(dateFormat),
                    it.formatDate(dateFormat)]
            } ?: run {
                holder.dateView.text = dateText
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): PromoActionViewHolder {
        val binding = PromoActionItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PromoActionViewHolder(binding, onItemClick)
    }
}
