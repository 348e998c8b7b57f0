/*
 * Shows a list of items in rows built in code and routes each row's tap to a listener on the
 * TypeAddressMainViewImpl it is attached to. updateItems replaces all rows at once, and
 * onBindViewHolder resets a reused row before filling it by item kind. Swiping away a saved
 * favourite takes three pieces that share state. SwipeCallback lets only those rows swipe and
 * records the row and its offset, and AddressDecoration paints red behind it from that record.
 * TouchListener hands the favourite's index to the delete listener.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import telsanix.client.one_row_search.TypeAddressMainViewImpl
import telsanix.taxi.isq.R

/**
 * The search sheet's rows. A tap on a row goes to the list's (TypeAddressMainViewImpl) listener
 * for that kind of row.
 */
class AddressListAdapter : RecyclerView.Adapter<AddressListAdapter.RowHolder>() {

    /**
     * The hint kinds are headers or placeholders; the other kinds carry an index that their
     * listener receives.
     */
    sealed class Item {
        object EntranceHint : Item()
        object FavoritesHint : Item()
        object EmptyHint : Item()
        object NearestHint : Item()
        data class GeneralHint(val progress: Boolean) : Item()
        data class General(val text: String, val index: Int) : Item()
        data class Nearest(val text: String, val index: Int) : Item()
        data class Favorite(val kind: Kind, val address: String, val name: String, val index: Int) : Item() {
            sealed class Kind {
                data class Saved(val id: Int) : Kind()
                object Add : Kind()
            }
        }
    }

    val items = mutableListOf<Item>()
    var favoriteItems: List<Item> = emptyList()
    var nearestItems: List<Item> = emptyList()

    private var list: TypeAddressMainViewImpl? = null

    fun updateItems(newItems: List<Item>) {
        items.clear()
        items.addAll(newItems)
        // The whole list is rebound on every update.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Any other RecyclerView leaves list null, so taps do nothing and the entrance row stays
        // hidden.
        list = recyclerView as? TypeAddressMainViewImpl
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(parent.context)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val view = list
        // Holders are reused, so every binding starts from the defaults reset sets. This undoes
        // the previous item's header colour, listener and hidden state.
        holder.reset()
        when (item) {
            Item.EntranceHint -> {
                val enabled = view?.isEntranceEnabled == true
                holder.itemView.visibility = if (enabled) View.VISIBLE else View.GONE
                // A hidden entrance row also gets height 0, so it takes no space (-1 is match
                // parent, -2 wrap content).
                holder.itemView.layoutParams = RecyclerView.LayoutParams(-1, if (enabled) -2 else 0)
                holder.title.text = "${localized("main", "entrance")}: ${view?.entrance.orEmpty()}"
                holder.itemView.setOnClickListener { view?.entranceClickListener?.invoke() }
            }
            Item.FavoritesHint -> holder.header(currentLanguage().translate("favoriteAddresses"), R.color.colorLightGrey)
            Item.EmptyHint -> holder.title.text = ""
            Item.NearestHint -> holder.header(currentLanguage().translate("nearestAddressesTitle"), R.color.colorLightGrey)
            is Item.GeneralHint -> {
                // The list may set its own header colour, and blue is used when it does not.
                holder.header(currentLanguage().translate("addresses"), view?.generalAddressesHeaderBackground ?: R.color.colorBlue)
                holder.progress.visibility = if (item.progress) View.VISIBLE else View.GONE
                holder.action.visibility = View.VISIBLE
                holder.action.text = currentLanguage().translate("noNeededAddress")
                holder.action.setOnClickListener { view?.customClientAddressSelectListener?.invoke() }
            }
            is Item.General -> {
                // A General item with index 1 reaches generalAddressSelectListener as 0, while
                // Nearest and Favorite indexes pass through unchanged.
                holder.title.text = item.text
                // General rows are numbered from 1.
                holder.itemView.setOnClickListener { view?.generalAddressSelectListener?.invoke(item.index - 1) }
            }
            is Item.Nearest -> {
                holder.title.text = item.text
                holder.itemView.setOnClickListener { view?.nearestAddressSelectListener?.invoke(item.index) }
            }
            is Item.Favorite -> {
                // A name "Home" with address "Main St 5" shows as "Home • Main St 5"; with no
                // address, only the name shows.
                holder.title.text = if (item.address.isEmpty()) item.name else "${item.name} • ${item.address}"
                holder.itemView.setOnClickListener {
                    // The Add row calls the add listener with no index, and saved rows select by
                    // their index.
                    if (item.kind is Item.Favorite.Kind.Add) view?.addFavoriteAddressClickListener?.invoke()
                    else view?.favoriteAddressSelectListener?.invoke(item.index)
                }
            }
        }
    }

    /** A row: its title, and for a header a progress mark and an action on the right. */
    class RowHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        val title = TextView(context)
        val progress = ProgressBar(context)
        val action = TextView(context)

        init {
            val row = itemView as LinearLayout
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(16.dp(), 12.dp(), 16.dp(), 12.dp())
            // The title takes all leftover width (weight 1), which pushes the progress mark and
            // the action to the right edge.
            row.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
            row.addView(progress, LinearLayout.LayoutParams(20.dp(), 20.dp()))
            row.addView(action, LinearLayout.LayoutParams(-2, -2))
        }

        fun reset() {
            itemView.visibility = View.VISIBLE
            itemView.layoutParams = RecyclerView.LayoutParams(-1, -2)
            itemView.setOnClickListener(null)
            itemView.background = null
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
            progress.visibility = View.GONE
            action.visibility = View.GONE
        }

        fun header(text: String, color: Int) {
            title.text = text
            // color is a colour resource id, resolved against the row's context.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, color))
        }
    }
}

/** A swipe to the left on a saved favourite address: the list's delete listener gets its index. */
class TouchListener(private val list: TypeAddressMainViewImpl) {
    fun canSwipe(position: Int): Boolean =
        (list.addressAdapter.items.getOrNull(position) as? AddressListAdapter.Item.Favorite)?.kind is
            AddressListAdapter.Item.Favorite.Kind.Saved

    fun onSwiped(position: Int) {
        val item = list.addressAdapter.items.getOrNull(position) as? AddressListAdapter.Item.Favorite ?: return
        // The item is not removed here. notifyItemChanged rebinds the swiped row, so it comes back
        // into view unless the delete listener changes the list.
        list.deleteFavoriteAddressClickListener?.invoke(item.index)
        list.addressAdapter.notifyItemChanged(position)
    }
}

/** Lets saved favourite addresses be swiped away; the row being swiped and how far are kept for the decoration. */
class SwipeCallback(private val context: Context, private val touchListener: TouchListener) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    var swipedView: View? = null
    var swipedBy = 0f

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (touchListener.canSwipe(viewHolder.adapterPosition)) ItemTouchHelper.LEFT else 0

    /**
     * Rows cannot be dragged to reorder.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Clearing the swiped row stops the decoration painting red once the swipe completes.
        swipedView = null
        touchListener.onSwiped(viewHolder.adapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        swipedView = viewHolder.itemView
        // dX is negative while a row moves left, and the decoration reads it on its next draw.
        swipedBy = dX
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}

/** Paints red behind the part of a favourite row swiped away. */
class AddressDecoration(private val swipeCallback: SwipeCallback) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val row = swipeCallback.swipedView ?: return
        // Nothing is painted for a row that has not moved left.
        if (swipeCallback.swipedBy >= 0f) return
        paint.color = ContextCompat.getColor(parent.context, R.color.colorRed)
        // ItemDecoration.onDraw runs before the rows are drawn, so the red sits beneath the row.
        // It fills from the row's shifted right edge to its resting one: a row ending at 1080 px
        // and moved by -300 gets red from 780 to 1080.
        c.drawRect(row.right + swipeCallback.swipedBy, row.top.toFloat(), row.right.toFloat(), row.bottom.toFloat(), paint)
    }
}
