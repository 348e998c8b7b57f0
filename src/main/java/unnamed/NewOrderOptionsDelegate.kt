/*
 * Holds the options selected for a new order and, when the save-options setting is on, persists
 * their ids as one comma-joined string in preferences. Each emission of optionsService.options
 * prunes the saved ids to the offered options and applies the matching ones. A change of the
 * setting either writes the current selection or clears the saved ids. applyOptions updates
 * selectedOptions first and then fires onChange.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.options.Option

class NewOrderOptionsDelegate(
    val optionsService: OptionsService,
    private val settingsService: SettingsService
) : ScopedService(), OrderFeature {

    private val storage = preferencesStore(defaultPreferences())


    private suspend fun initialOptionsSync(possibleOptions : List<Option>){
        if (!settingsService.saveOptionsEnabled().value) return
        if (possibleOptions.isEmpty()) return
        val loadedIds = loadSavedOptionIds()
        val selectedIds = possibleOptions.map { it.id }.toSet()
        // keeps only the saved ids that are still among the possible options
        val defaultIds = loadedIds.minus(selectedIds)
        // Example: saved {1,2,5} and offered {1,2,3} give defaultIds {5} and solvedIds {1,2},
        // which are written back before applying.
        val solvedIds = loadedIds.minus(defaultIds)
        saveOptionIds(solvedIds)
        // persist is false because solvedIds was just saved.
        applyOptions(possibleOptions.filter { it.id in solvedIds }, false)
    }
    private suspend fun toggleSync(enable : Boolean){
        if (enable)
            saveOptionIds(selectedOptions.value.map { it.id }.toSet())
        else
            saveOptionIds(emptySet())
    }

    private suspend fun loadSavedOptionIds(): Set<Int> {
        // Uses the same key as saveOptionIds; a missing value gives an empty set, and parts that
        // do not parse as Int are dropped.
        return (storage.readString("NewOrderServiceOptionsDelegate::savedOptionsIds")?.split(",")?.mapNotNull {
            it.toIntOrNull()
        }?.toSet()?: let {
            emptySet()
        }).also { Logger2.d("Saved options: ${it.toString()}") }
    }

    suspend fun applyOptions(options: List<Option>, persist : Boolean) {
        if (settingsService.saveOptionsEnabled().value)
            if (persist)
                saveOptionIds(options.map { it.id }.toSet())
        selectedOptions.value = options
        onChange?.invoke()
    }


    suspend fun saveOptionIds(optionsIds: Set<Int>) {
        storage.put(
            "NewOrderServiceOptionsDelegate::savedOptionsIds",
            optionsIds.joinToString(",")
        )
    }
    val selectedOptions = MutableStateFlow<List<Option>>(emptyList())
    var onChange : (()->Unit) ?= null

    init {
        optionsService.options.onEach(::initialOptionsSync).launchIn(scope)
        // drop(1) skips the first emitted value, so toggleSync only reacts to later changes of the
        // setting.
        settingsService.saveOptionsEnabled().drop(1).onEach(::toggleSync).launchIn(scope)
    }
}
