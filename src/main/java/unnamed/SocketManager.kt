/*
 * Declares the firm socket's surface. The counters and the connection status are mutable state
 * flows that socket handlers write and screens read, while banners, alerts, orders and chat arrive
 * as shared flows of pushed events.
 */
package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The firm's socket (SocketManagerImpl): badges, banners and alerts it pushes, the orders it
 * pushes, and the client that sends to it.
 */
interface SocketManager {
    /** The news badge (the socket's news_count). */
    val notificationsCount: MutableStateFlow<Int>
    val banners: MutableSharedFlow<BannerItem>
    /**
     * The promo badge; SocketEventListener writes the promo_count stream here, and a non-numeric
     * text becomes 0.
     */
    fun getPromoCountFlow(): MutableStateFlow<Int>
    /** Texts of the server's showAlert commands. */
    val alerts: MutableSharedFlow<TextPayload>
    fun disconnect()
    /** True from the socket's connect until a connection error or a reconnect. */
    val isConnected: MutableStateFlow<Boolean>
    /** Orders from the socket's order stream. */
    val flow: SharedFlow<OrderApiModel>
    val client: EventBus
    /** Chat messages from the socket's message stream. */
    fun chatMessageFlow(): SharedFlow<ChatMessageApiModel>
}
