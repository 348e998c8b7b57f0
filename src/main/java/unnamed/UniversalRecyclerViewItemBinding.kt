/*
 * Binds a row's content views, first inflating the content into the row when the row is empty.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.UniversalRecyclerViewItemBinding as ItemContentBinding

/**
 * A row's views (res/layout/universal_recycler_view_item.xml): binding an empty row first
 * inflates that content into it.
 */
object UniversalRecyclerViewItemBinding {
    fun bind(view: ViewGroup): ItemContentBinding {
        // The child check keeps a rebound row from getting its content a second time.
        if (view.childCount == 0) LayoutInflater.from(view.context).inflate(R.layout.universal_recycler_view_item, view, true)
        return ItemContentBinding.bind(view)
    }
}
