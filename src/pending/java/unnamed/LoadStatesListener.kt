package unnamed

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

// Ignores the first load state update, then allows state restoration once the source refresh is no longer loading and unregisters itself
class LoadStatesListener(private val adapter: PagingDataAdapterMain<Any, RecyclerView.ViewHolder>) :

	(CombinedLoadStates) -> Unit {

	/**
	 * The first update is ignored, so restoration is never enabled from it.
	 */
	private var skipFirst = true

	override fun invoke(loadStates: CombinedLoadStates) {
		if (skipFirst) {
			skipFirst = false
			return
		}
		if (loadStates.source.refresh is LoadState.NotLoading) {
			adapter.enableStateRestoration()
			// Removing itself means restoration is enabled at most once.
			adapter.differ.presenter.loadStateCollection.listeners.remove(
				this
			)
		}
	}
}
