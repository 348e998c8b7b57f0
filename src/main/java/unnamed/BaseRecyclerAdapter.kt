/*
 * Base for RecyclerView adapters; it adds nothing beyond RecyclerView.Adapter.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>()
