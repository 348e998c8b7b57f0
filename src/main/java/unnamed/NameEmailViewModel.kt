/*
 * Backs a screen for editing an account's name and email: the constructor builds one State from
 * localized strings plus the current account's name and email, and updateContact runs a save on
 * the IO dispatcher. The state flow carries the progress flag, set true before the save and false
 * after it. One-off outcomes go out through the events flow as Error or Alert. Callers collect
 * both flows, and updateContact must be called from a coroutine.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class NameEmailViewModel(val accountService: AccountService) : ViewModelBase() {
    /**
     * MutableSharedFlow() has no replay and no buffer, so emit suspends until every collector
     * takes the event, and an event emitted while nobody collects is dropped.
     */
    val events: MutableSharedFlow<Event> = MutableSharedFlow();

    val state: MutableStateFlow<State>;

    init {
        // A missing account, or a null name or email, leaves that field as an empty string.
        this.state = MutableStateFlow(State(StringLoader.instance().getString("addingName"), (accountService.accountState().value as Account?)?.name ?: "", StringLoader.instance().getString("yourName"), StringLoader.instance().getString("addNameDescription"), StringLoader.instance().getString("addingEmail"), (accountService.accountState().value as Account?)?.email ?: "", StringLoader.instance().getString("yourEmail"), StringLoader.instance().getString("addEmailDescription"), StringLoader.instance().getString("saveName"), StringLoader.instance().getString("saveEmail"), false));
    }

    suspend fun updateContact(value: String, isEmail: Boolean) {
        this.state.value = this.state.asStateFlow().value.copy(progress = true);
        // UpdateContactTask is passed as the block run on the IO dispatcher. Its value is read as
        // a Boolean, and its error, if any, is turned into a message.
        val result = withContext(Dispatchers.IO, UpdateContactTask(value, null, this, isEmail));
        val error = result.errorOrNull();
        if (error != null) {
            this.events.emit(Event.Error(error.toMessage()));
        }

        // This check does not depend on the error check above, so one call can emit both an Error
        // and an Alert.
        if (isTrue(result.valueOrNull() as Boolean?)) {
            this.events.emit(Event.Alert(StringLoader.instance().getString(if (isEmail) "emailUpdated" else "nameUpdated")));
        }

        // This runs after both emits, so progress stays true until collectors have taken any
        // events.
        this.state.value = this.state.asStateFlow().value.copy(progress = false);
    }

    sealed class Event {
        data class Error(val message: String) : Event()
        data class Alert(val message: String) : Event()
    }

    data class State(
        val addNameTitle: String,
        val initialNameText: String,

        val nameHint: String,
        val nameTip: String,

        val addEmailTitle: String,

        val initialEmailText: String,

        val emailHint: String,
        val emailTip: String,

        val saveNameButton: String,
        val saveEmailButton: String,

        val progress: Boolean
    ) {
        companion object {
            init {
                State("Add name", "NameTest", "Enter name", "We'll know how to call you", "Add email", "email@email.com", "email", "For receipts", "Save name", "Save email", false);
            }
        }
    }
}
