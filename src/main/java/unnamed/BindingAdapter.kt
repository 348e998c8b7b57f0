/*
 * Lets subclasses build and fill rows as plain view bindings; the adapter wraps each binding in a
 * ViewHolder and hands over the row's context when binding.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The same adapter under the name the route list extends. */
typealias ViewBindingItemAdapter = BindingAdapter

/** A list adapter whose rows are view bindings: the subclass creates a row's binding and fills it. */
abstract class BindingAdapter : RecyclerView.Adapter<BindingAdapter.ViewHolder>() {
    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun onCreateViewHolder(view: RecyclerView): ViewBinding

    abstract fun onBindViewHolder(context: Context, holder: ViewBinding, position: Int)

    /**
     * RecyclerView passes itself as the parent here, so the cast hands the subclass its list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(onCreateViewHolder(parent as RecyclerView))

    /**
     * The context comes from the row's own view, so the subclass needs no stored context.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        onBindViewHolder(holder.itemView.context, holder.binding, position)
}
