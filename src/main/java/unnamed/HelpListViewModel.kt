/*
 * Runs the help topics screen. The view model owns a HelpListStore built on its scope, and the
 * factory builds that view model from its dependencies. The store loads every topic on each
 * recipient change and keeps the full list. It filters that list by the opened parent and the
 * recipient into items and title. Taps drill into subtopics or emit an Open event, back goes up
 * one level, and load errors become Error events.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** The help topics screen's model; its store keeps the topics shown. */
class HelpListViewModel(
    helpRepository: HelpRepository,
    accountRepository: AccountService,
    resourceProvider: FeatureLocalizer,
) : BaseViewModel() {
    val store = HelpListStore(scope, helpRepository, accountRepository, resourceProvider)
}

class HelpListViewModelFactory(
    private val helpRepository: HelpRepository,
    private val accountRepository: AccountService,
    private val resourceProvider: FeatureLocalizer,
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked: the factory always builds a HelpListViewModel, so it serves
     * only requests for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        HelpListViewModel(helpRepository, accountRepository, resourceProvider) as T
}

/**
 * The firm's help topics for one recipient (the developers, the firm's director or both): a topic
 * with subtopics opens them in the list, one without asks the screen to open the request form.
 */
class HelpListStore(
    private val scope: CoroutineScope,
    private val helpRepository: HelpRepository,
    private val accountRepository: AccountService,
    private val resources: FeatureLocalizer,
) {
    sealed class Event {
        class Open(val item: HelpItem) : Event()
        class Error(val message: String) : Event()
    }

    /** Whose topics are shown; setting it loads them. */
    var recipient: HelpItem.HelpCategory = HelpItem.HelpCategory.BOTH
        set(value) {
            field = value
            // Every assignment refetches, even of the same value. The initial BOTH is set without
            // the setter, so nothing loads until a recipient is assigned.
            load()
        }

    private var all: List<HelpItem> = emptyList()

    /** The topic whose subtopics are shown; null at the top. */
    private var opened: HelpItem? = null

    /** The topics shown; null until they are loaded. */
    val items = MutableStateFlow<List<HelpItem>?>(null)

    val title = MutableStateFlow(resources.getString("help"))

    /**
     * Buffered, so an event waits until it is collected, and each event reaches only one
     * collector, once.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val events: Flow<Event> = eventChannel.receiveAsFlow()

    /** The signed-in client's firm. */
    val session: PersonalProfile? get() = accountRepository.accountState.value?.firm

    /** The signed-in client's phone. */
    val login: String get() = accountRepository.accountState.value?.phone.orEmpty()

    fun openItem(position: Int) {
        // position indexes the shown list; a tap before loading, or past the end of the list, is
        // ignored.
        val item = items.value?.getOrNull(position) ?: return
        if (item.childrenOf(all).isEmpty()) {
            eventChannel.trySend(Event.Open(item))
        } else {
            opened = item
            show()
        }
    }

    /** Goes up from subtopics to their parent's level; false (not taken) at the top. */
    fun onBackPressed(): Boolean {
        val current = opened ?: return false
        // Example: with B opened, whose parent is A, back finds A and shows A's children. A root
        // topic has no parent to find, so opened becomes null and the top level shows.
        opened = all.find { it.id == current.parentId }
        show()
        return true
    }

    private fun load() {
        scope.launch {
            try {
                all = helpRepository.findAll()
                show()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other failure becomes an Error event with a readable message, and the shown
                // list stays as it was.
                eventChannel.send(Event.Error(CoroutineBuilders.toMessage(e)))
            }
        }
    }

    private fun show() {
        val parentId = opened?.id
        // At the top, opened is null, so only topics with a null parentId pass. A recipient other
        // than BOTH also keeps only topics whose category equals it exactly.
        items.value = all.filter {
            it.parentId == parentId && (recipient == HelpItem.HelpCategory.BOTH || it.category == recipient)
        }
        title.value = opened?.title ?: resources.getString("help")
    }
}
