package unnamed

import telsanix.client.domain.current_orders.Order

class TelsaNixClientChatDialogsManager(val accountService: AccountService, currentOrdersService: CurrentOrdersService,
                                     val repository: DialogMessageRepository, chatAudioPlayer: ChatAudioPlayer)
    : BaseChatDialogsManager(repository, DialogFactory(repository, accountService), AccountProvider(accountService), chatAudioPlayer),
    ClientChatDialogsManager {

    /** The orders whose chat is asked to open; the main screen opens the chat sheet for each. */
    val openedChats = kotlinx.coroutines.flow.MutableSharedFlow<Int>(extraBufferCapacity = 1)

    override suspend fun openChatDialog(orderId: Int) {
        loadDialog(orderId.toString(), false, false)
        openedChats.emit(orderId)
    }

    /**
     * Both collectors below run in this scope on AppDispatchers.defaultLimit.
     */
    val dialogsStatus: CoroutineScope2 = ContinuationResults.createScope(AppDispatchers.defaultLimit)

    override val dialogs = StateFlowFactory.mutableStateFlow(emptyList<ChatDialog>())

    val unreadCounts = StateFlowFactory.mutableStateFlow(HashMap<Int, Boolean>())

    /** The orders whose client told the waiting driver they are coming out, by order id. */
    val alreadyGo = kotlinx.coroutines.flow.MutableStateFlow<Map<Int, Boolean>>(emptyMap())

    init {
        // Each emitted order list loads one dialog per order, keyed by the order id as a string.
        val qx = currentOrdersService.orders
        CoroutineUtils.launchIn(CollectFlow({ list: List<Order> ->

                for (order in list) {
                    val s = order.id.toString()
                    loadDialog(s, false, false)
                }
            }, qx), dialogsStatus
        )

        // Every dialog not yet tracked starts as unread
        CoroutineUtils.launchIn(CollectFlow({ list: List<ChatDialog> ->
            val value = unreadCounts.value
            for (i in list) {
                // Dialog ids must parse as Int; a non-numeric id throws NumberFormatException.
                val parseInt = i.id.toInt()
                // Existing entries are left alone, so a dialog already set to false keeps that
                // value.
                if (value[parseInt] == null) {
                    value[parseInt] = true
                }
            }
            unreadCounts.value = value
        }, dialogs), dialogsStatus
        )

    }
}
