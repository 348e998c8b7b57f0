/*
 * Base view model for checkable option lists. setItems turns groups, locked options and the
 * current selection into rows. onOptionChecked applies a tap under the exclusion rules and
 * publishes the rows that changed. optionResults reads the selection back out. Rows and groups
 * stay index-aligned, because a row's position also indexes its group. setItems must therefore run
 * before any onOptionChecked, since positions refer to the rows it built.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import telsanix.client.domain.options.Option

/** An item of a checkable list: its value, whether it is checked and, when locked, the text shown for it. */
object Selectable {
    data class Item<T>(val value: T, val checked: Boolean, val priceOverride: String = "")
}

/**
 * The options list of the options screen and the critical options' alert: each option with the
 * options it rules out (unchecked when it is checked), the ones the tariff locks (with their reason)
 * and the checked ones.
 */
abstract class OptionsListBase<T : Option> : ViewModelBase() {

    /** An option and the options that cannot be taken with it. */
    class Group<T>(val item: T, val related: List<T>)

    /** A locked option (by id) and why. */
    data class DisabledItem(val reason: String, val id: Int)

    /** One row's checked state. */
    data class CheckState(val position: Int, val checked: Boolean)

    /** A row's value and whether it is checked, as the selection is taken. */
    class OptionResult<T>(val value: T, val selected: Boolean)

    sealed class LoadingState {
        object Success : LoadingState()
        object Error : LoadingState()
    }

    private var groups: List<Group<T>> = emptyList()

    /** The rows as the adapter shows them. */
    var options: List<Selectable.Item<T>> = emptyList()
        private set

    /**
     * Holds only the latest change set, not the full state; each accepted tap replaces it.
     */
    private val checkStatesFlow = MutableStateFlow<List<CheckState>>(emptyList())

    /** The rows whose checked state changed last. */
    val checkStates: StateFlow<List<CheckState>> = checkStatesFlow

    private val optionsState = MutableLiveData<LoadingState>()

    /** Error while there are no options to show (the firm's have not loaded). */
    val optionsLiveData: LiveData<LoadingState> = optionsState

    /**
     * Built fresh from the current rows on every read.
     */
    val optionResults: List<OptionResult<T>>
        get() = options.map { OptionResult(it.value, it.checked) }

    fun setItems(groups: List<Group<T>>, disabledItems: List<DisabledItem>, selected: List<Option>) {
        this.groups = groups
        // Only ids are compared, so the selection may hold Option instances that differ from the
        // group items.
        val selectedIds = selected.map { it.id }.toSet()
        options = groups.map { group ->
            Selectable.Item(
                group.item,
                group.item.id in selectedIds,
                disabledItems.firstOrNull { it.id == group.item.id }?.reason.orEmpty()
            )
        }
        // An empty group list is reported as Error, and any rows at all give Success; checkStates
        // is left untouched.
        optionsState.value = if (groups.isEmpty()) LoadingState.Error else LoadingState.Success
    }

    /** Checks or unchecks the row; checking it unchecks the options it rules out. Locked rows do not change. */
    fun onOptionChecked(position: Int, checked: Boolean) {
        // Positions outside the rows are ignored.
        val item = options.getOrNull(position) ?: return
        // A tap that would not change the state, or that lands on a locked row, returns early, so
        // no empty change set is ever published.
        if (item.checked == checked || item.priceOverride.isNotEmpty()) return
        val list = options.toMutableList()
        // The tapped row always comes first in the published changes.
        val changes = mutableListOf(CheckState(position, checked))
        list[position] = item.copy(checked = checked)
        if (checked) {
            // groups[position] is valid here because setItems builds exactly one row per group.
            val ruledOut = groups[position].related.map { it.id }.toSet()
            // A checked row is unchecked when the tapped option's related list holds it, or when
            // its own forbiddenOptionsIds names the tapped option. For example, checking A whose
            // related list is [B], while B and C are checked and C forbids A, unchecks both,
            // giving changes [A on, B off, C off].
            list.forEachIndexed { index, row ->
                if (row.checked && index != position && (row.value.id in ruledOut || item.value.id in row.value.forbiddenOptionsIds)) {
                    list[index] = row.copy(checked = false)
                    changes += CheckState(index, false)
                }
            }
        }
        // The rows are replaced before the changes are published, so a collector of checkStates
        // reads rows that already match.
        options = list
        checkStatesFlow.value = changes
    }

    /** Takes the checked options into the new order; it finishes even when the screen closes meanwhile. */
    protected suspend fun finishSelection(complete: suspend () -> Unit) = withContext(NonCancellable) { complete() }
}
