/*
 * RecyclerView adapter for paged data. An AsyncPagingDataDiffer diffs on Dispatchers.Default and
 * sends list updates to this adapter on the main dispatcher. Item counts and snapshots read the
 * presenter's page store. State restoration starts blocked and is switched on once through
 * enableStateRestoration.
 */
package unnamed

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers

abstract class PagingAdapter<T : Any, VH : RecyclerView.ViewHolder>(
	diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {
	// Declared before init so the listeners registered there cannot have it reset afterwards
	private var stateRestorationAllowed = false

	val differ = AsyncPagingDataDiffer(
		diffCallback = diffCallback,
		updateCallback = AdapterListUpdateCallback(this),
		mainDispatcher = Dispatchers.Main,
		workerDispatcher = Dispatchers.Default
	)

	init {
		// super is called directly, so restoration stays blocked until enableStateRestoration
		// runs.
		super.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)

		registerAdapterDataObserver(RestorationDataObserver(this))
		addLoadStateListener(ListenerWrapper(this))
	}


	/**
	 * Flattens loaded pages in order. For example, pages [a, b] and [c] with 2 placeholders before
	 * and 1 after give items [a, b, c] with counts 2 and 1.
	 */
	fun snapshot(): ItemSnapshotList<T> {
		val pageStore = differ.presenter.pageStore
		val items = ArrayList<T>()
		for (page in pageStore.pages) {
			items.addAll(page.data)
		}
		return ItemSnapshotList(pageStore.placeholdersBefore, pageStore.placeholdersAfter, items)
	}

	final override fun getItemCount(): Int = differ.presenter.pageStore.size

	/**
	 * Every position reports NO_ID, so items have no stable ids.
	 */
	final override fun getItemId(position: Int) = RecyclerView.NO_ID


	fun enableStateRestoration() {
		// This acts only once. After the flag is set, or if the policy is no longer PREVENT, later
		// calls change nothing.
		if (stateRestorationPolicy == RecyclerView.Adapter.StateRestorationPolicy.PREVENT && !stateRestorationAllowed) {
			stateRestorationAllowed = true
			super.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.ALLOW)
		}
	}

	fun addLoadStateListener(listener: Function1<CombinedLoadStates, Unit>) {
		val loadStates = differ.presenter.combinedLoadStatesCollection
		loadStates.listeners.add(listener)
		// A listener added before load states exist is not called now, only on later updates.
		// Otherwise it receives the current states at once.
		val current = if (!loadStates.isInitialized) {
			null
		} else {
			CombinedLoadStates(
				loadStates.refresh,
				loadStates.prepend,
				loadStates.append,
				loadStates.source,
				loadStates.mediator
			)
		}
		if (current != null) {
			listener(current)
		}
	}
}
