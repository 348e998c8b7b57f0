/*
 * Binds the order card's generated view binding to a container. The first time, it inflates the
 * card's content into the container before binding.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.OrderViewBinding as OrderViewContentBinding

/**
 * The order card's views (res/layout/order_view.xml): binding an empty card first inflates that
 * content into it.
 */
object OrderViewBinding {
    fun bind(view: ViewGroup): OrderViewContentBinding {
        // A container that already has children is treated as holding the content, so binding
        // again does not inflate duplicates. attachToRoot adds the content directly to the
        // container.
        if (view.childCount == 0) LayoutInflater.from(view.context).inflate(R.layout.order_view, view, true)
        return OrderViewContentBinding.bind(view)
    }
}
