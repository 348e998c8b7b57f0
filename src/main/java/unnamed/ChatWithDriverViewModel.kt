package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.current_orders.OrderStatus

class ChatWithDriverViewModel(
    private val dialogsManager: DialogsManager,
    currentOrdersService: CurrentOrdersService,
    private val orderId: Int,
) : BaseViewModel() {

    val stateLiveData = MutableLiveData<ChatState>()
    private lateinit var session: ChatSession

    /** The chat's messages as the list shows them, oldest first (changed on the main thread). */
    val messages: MutableList<ChatMessage> = mutableListOf()

    private val updates = Channel<ChatMessageUpdate>(Channel.UNLIMITED)

    /** How messages changed, for the list's adapter. */
    val messageUpdates: Flow<ChatMessageUpdate> = updates.receiveAsFlow()

    /** The signed-in client, whose messages are the list's own. */
    val chatStorageProvider: Provider<ChatStorage> = Provider { dialogsManager.currentParticipant() ?: MessageSender.Client("") }

    /** Whether the sheet is shown: while it is, the chat's messages are marked read. */
    private var visible = false

    /** The screen is shown: the driver's messages count as read until cleanReadyState. */
    fun sendViewState() {
        visible = true
        dialogsManager.setDialogVisible(orderId.toString(), true)
    }

    fun cleanReadyState() {
        visible = false
        dialogsManager.setDialogVisible(orderId.toString(), false)
    }

    /** Scrolls the list to its last message. */
    fun scrollToEnd() {
        updates.trySend(ChatMessageUpdate.Reset)
    }

    /** Sends text to the driver; blank text sends nothing. */
    fun sendText(text: String) {
        if (text.isBlank() || !::session.isInitialized) return
        viewModelScope.launch { session.sendMessage(text) }
    }

    /** Shows the session's messages, then follows its changes. */
    private suspend fun start(chatSession: ChatSession) {
        chatSession.events.onEach { event ->
            when (event) {
                is ChatListEvent.Added -> event.messages.forEach { message ->
                    messages.removeAll { it.id == message.id }
                    messages.add(message)
                    updates.send(ChatMessageUpdate.Inserted(messages.lastIndex))
                }
                is ChatListEvent.Updated -> {
                    event.messages.forEach { message -> messages.indices.forEach { i -> if (messages[i].id == message.id) messages[i] = message } }
                    updates.send(ChatMessageUpdate.Reset)
                }
                is ChatListEvent.Removed -> event.ids.forEach { id ->
                    val index = messages.indexOfFirst { it.id == id }
                    if (index >= 0) {
                        messages.removeAt(index)
                        updates.send(ChatMessageUpdate.Removed(index))
                    }
                }
            }
        }.launchIn(viewModelScope)
        val current = chatSession.currentMessages()
        messages.addAll(0, current.filter { message -> messages.none { it.id == message.id } })
        updates.send(ChatMessageUpdate.Reset)
    }

    init {
        currentOrdersService.orders
            .onEach { orders ->
                val order = orders.firstOrNull { it.id == orderId }
                val status = order?.status
                // A missing order gives a null status, so the text box stays disabled. It is
                // enabled only while the order is ON_THE_WAY.
                stateLiveData.value = ChatState(isDriverInPathVisible = status == OrderStatus.ON_THE_WAY)
            }
            .launchIn(viewModelScope)

        viewModelScope.launch {
            // The order id doubles as the chat session key, in string form.
            val chatSession = dialogsManager.openChatSession(orderId.toString())
            session = chatSession
            start(chatSession)
        }
    }

    override fun onCleared() {
        // viewModelScope is cancelled on clearing, so closing runs in GlobalScope to outlive it.
        // If the session never opened, there is nothing to close.
        if (::session.isInitialized) {
            val openSession = session
            GlobalScope.launch {
                dialogsManager.closeChatSession(openSession)
            }
        }
        super.onCleared()
    }

    class ViewModelFactory(
        private val dialogsManager: DialogsManager,
        private val currentOrdersService: CurrentOrdersService,
        private val orderId: Int,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The same ChatWithDriverViewModel is returned whatever class is requested. The cast
            // is unchecked.
            return ChatWithDriverViewModel(
                dialogsManager,
                currentOrdersService,
                orderId,
            ) as T
        }

        interface ViewModelCreator {

            fun create(orderId: Int): ViewModelFactory
        }
    }
}
