/*
 * Shows a paged list's load state as one row. Loading shows a spinner, Error shows a retry button,
 * and NotLoading hides both.
 */
package unnamed

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.ViewLoadStateBinding

/** A paged list's header or footer row: a spinner while a page loads; when it failed, a button that calls retry. */
class UnifiedLoadStateAdapter(private val retry: () -> Unit) : LoadStateAdapter<UnifiedLoadStateAdapter.Holder>() {

    class Holder(val binding: ViewLoadStateBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The row is inflated unattached because the RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): Holder =
        Holder(ViewLoadStateBinding.bind(parent.layoutInflater().inflate(R.layout.view_load_state, parent, false)))

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        holder.binding.loadStateProgress.isVisible = loadState is LoadState.Loading
        holder.binding.loadStateRetry.isVisible = loadState is LoadState.Error
        holder.binding.loadStateRetry.text = ResourcesContainer.getString("core-actions", "repeat")
        /**
         * Set on every bind, so the button always calls the retry this adapter was made with; the
         * label is read afresh each time too.
         */
        holder.binding.loadStateRetry.setOnClickListener { retry() }
    }
}
