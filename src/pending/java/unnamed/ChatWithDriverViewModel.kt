package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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

    init {
        currentOrdersService.ordersFlow()
            .onEach { orders ->
                val order = orders.firstOrNull { it.id == orderId }
                val status = order?.status
                // A missing order gives a null status, so the text box stays disabled. It is
                // enabled only while the order is ON_THE_WAY.
                stateLiveData.value = ChatState(isTextBoxEnabled = status == OrderStatus.ON_THE_WAY)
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
        // If the session never opened, reading the lateinit property throws.
        GlobalScope.launch {
            dialogsManager.closeChatSession(session)
        }
        super.onCleared()
    }

    class Factory(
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

            fun create(orderId: Int): Factory
        }
    }
}
