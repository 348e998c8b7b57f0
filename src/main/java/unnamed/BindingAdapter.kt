package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row's views (a view binding). */
typealias ItemBinding = androidx.viewbinding.ViewBinding

typealias ViewBinding = androidx.viewbinding.ViewBinding

/** The same adapter under the name the route list extends. */
typealias ViewBindingItemAdapter = BindingAdapter

/** A list adapter whose rows are view bindings: the subclass creates a row's binding and fills it. */
abstract class BindingAdapter : RecyclerView.Adapter<BindingAdapter.ViewHolder>() {
    class ViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun onCreateViewHolder(view: RecyclerView): ItemBinding

    abstract fun onBindViewHolder(context: Context, holder: ItemBinding, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(onCreateViewHolder(parent as RecyclerView))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        onBindViewHolder(holder.itemView.context, holder.binding, position)
}
