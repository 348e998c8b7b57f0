/*
 * Holds a list of selectable items in which selecting one item can clear others. setItems must run
 * first: it builds viewItems and sets valuesLoaded to true. setValue then edits viewItems and
 * emits only the changed positions on updateState.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class SelectionViewModel<T> : ViewModel() {

    data class ItemData<T>(val item: T, val deselectItemsOnSelect: List<T>)
    data class ViewItem<T>(val item: T, val isSelected: Boolean, val notAvailableReason: String)
    data class Update(val position: Int, val value: Boolean)
    data class DisabledValue<T>(val value: T, val reason: String)

    private val valuesLoadedState = MutableLiveData(false)
    val valuesLoaded: LiveData<Boolean> = valuesLoadedState
    private var values: List<T> = emptyList()
    /**
     * Maps each item to the items it clears when selected. Filled by setItems.
     */
    private val deselectMap = HashMap<T, List<T>>()
    private var disabledValues: List<DisabledValue<T>> = emptyList()
    private var selectedItems: List<T> = emptyList()

    var viewItems: List<ViewItem<T>> = emptyList()
        private set

    private val updateFlow = MutableSharedFlow<List<Update>>()
    val updateState = updateFlow.asSharedFlow()


    fun setItems(items: ArrayList<ItemData<T>>, disabledItems: ArrayList<DisabledValue<T>>, selectedValues: List<T>) {
        values = items.map { item ->
            deselectMap[item.item] = item.deselectItemsOnSelect
            item.item
        }
        this.disabledValues = disabledItems
        this.selectedItems = selectedValues
        // An empty notAvailableReason means the item is enabled; a non-empty reason makes setValue
        // ignore that position.
        viewItems = values.map { value ->
            ViewItem(
                item = value,
                isSelected = selectedItems.contains(value),
                notAvailableReason = disabledValues.firstOrNull { it.value == value }?.reason ?: ""
            )
        }
        valuesLoadedState.value = true
    }

    open fun setValue(position: Int, value: Boolean) {
        if (viewItems.getOrNull(position) == null) return
        // This is a no-op when the state would not change or the item is disabled, so no update is
        // emitted for it.
        if (viewItems[position].isSelected == value || viewItems[position].notAvailableReason.isNotEmpty()) return
        val updates = mutableListOf<Update>()
        val currentList = viewItems.toMutableList()
        currentList[position] = currentList[position].copy(isSelected = value)
        updates.add(Update(position, value))
        // Example: A lists [B], C lists [A], and B and C are selected; selecting A emits (A,true),
        // (B,false), (C,false). Unselecting an item emits only its own update.
        if (value) {
            // Выбираем
            // Делаем исключения
            deselectMap[currentList[position].item]?.forEach { itemId ->
                val index = currentList.indexOfFirst { it.item == itemId && it.isSelected }
                if (index >= 0) {
                    currentList[index] = currentList[index].copy(isSelected = false)
                    updates.add(Update(index, false))
                }
            }
            val toDeselect = mutableListOf<Update>()
            // Makes exclusions two-way: still-selected items whose own lists contain the new item
            // are cleared too.
            currentList.forEachIndexed { index, d ->
                if (d.isSelected) {
                    if ((deselectMap[d.item] ?: emptyList()).contains(currentList[position].item)) {
                        toDeselect.add(Update(index, false))
                    }
                }
            }
            toDeselect.forEach {
                currentList[it.position] = currentList[it.position].copy(isSelected = it.value)
            }
            updates.addAll(toDeselect)
        }
        viewItems = currentList
        // emit may suspend, so it runs in viewModelScope. With no replay, updates emitted while
        // nothing collects are lost, but viewItems already holds the new state.
        viewModelScope.launch {
            updateFlow.emit(updates)
        }
    }

}
