/*
 * Holds the entrance screen's state. It collects the service's entrance list in viewModelScope. On
 * each new list it resets the raw, filtered and shown lists and posts a diff against the
 * previously shown list for the adapter to apply.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.launch

/**
 * The entrance screen's state: the firm's entrances (rawEntrances), the ones the typed text keeps
 * (entrances, which the list shows) and whether the typed entrance may be sent.
 */
class EntranceViewModel(private val service: EntrancesService) : ViewModel() {

    class Factory(private val service: EntrancesService) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds an EntranceViewModel, so it serves only that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EntranceViewModel(service) as T
    }

    /** Moves and changes between two lists of entrances. */
    class DiffCallback(private val old: List<String?>, private val new: List<String?>) : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
        /**
         * Contents match exactly when items do, so no row is ever redrawn as changed; old
         * ["1","2"] against new ["2","3"] gives one removal and one insertion.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldItemPosition, newItemPosition)
    }

    val loading = MutableLiveData(true)
    val error = MutableLiveData(false)
    /** The entrance the point already has, if any; the field starts with it. */
    val firstPointHint = MutableLiveData<String?>(null)
    val continueEnabled = MutableLiveData(false)
    val diffResult = MutableLiveData<DiffUtil.DiffResult>()

    var rawEntrances: List<String?> = emptyList()
    val filteredEntrances = mutableListOf<String>()
    val entrances = mutableListOf<String>()

    init {
        viewModelScope.launch {
            service.entrancesState.collect { loaded ->
                val old = ArrayList(entrances)
                // old was copied before the lists are cleared, so the diff compares what the
                // adapter last showed with the new list.
                rawEntrances = loaded
                filteredEntrances.clear()
                filteredEntrances.addAll(loaded)
                entrances.clear()
                entrances.addAll(loaded)
                // detectMoves = true lets reordered entrances show as moves; the value is set on
                // the main thread, where viewModelScope runs.
                diffResult.value = DiffUtil.calculateDiff(DiffCallback(old, loaded), true)
                // loading stays true while the loaded list is empty.
                loading.value = loaded.isEmpty()
            }
        }
    }
}

/** Where the entrance screen takes its entrances from. */
class EntranceSourceHolder(val provider: EntrancesService)

/** Keeps the entrance screen's source for as long as the screen. */
class EntranceSourceViewModel : ViewModel() {
    val holder: Any = EntranceSourceHolder(AppHolder.component().factoryProvider.get())
}

/** The entrance screen's texts (the "entrances" section). */
class Dictionary {
    fun translate(id: String): String = ResourcesContainer.getString("entrances", id)

    companion object {
        val instance = Dictionary()
    }
}
