/*
 * Connects to the saved firm's socket server whenever a non-null account appears, and turns what
 * arrives into flows for the rest of the app. Order and chat JSON text is decoded with a config
 * that ignores unknown keys, and each result is emitted onto its own shared flow. UI events from
 * the CodeExecutor channel are sent to the banner and alert flows. connectSocket first drops the
 * old EventBus, then builds a new one from the firm's ip and port, then configures and connects
 * the shared ClientProxyServer. disconnect stops both connections.
 */
package unnamed

import android.os.Build
import com.calrarex.webapi.api_models.ChatMessageApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import com.calrarex.webservices.telsanix.ClientProxyServer
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import unnamed.TaxiFirmPrefs.loadFirm

class SocketManagerImpl(
    val firmsService: FirmsService,
    accountService: AccountService,
    private val appModuleInfo: AppModuleInfo
) : BaseService(), SocketManager {
    /**
     * Starts at 0. notificationsCount returns this same mutable instance, so callers can write to
     * it directly.
     */
    val newsCountFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    private val promoCountFlow: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * These flows have no replay and no buffer: emit suspends until every collector takes the
     * value, and a value emitted with no subscriber is lost.
     */
    private val alertEvents: MutableSharedFlow<TextPayload> = MutableSharedFlow()
    private val bannerEvents: MutableSharedFlow<BannerItem> = MutableSharedFlow()
    /**
     * connectSocket replaces this with the firm's address. The first thing connectSocket does is
     * disconnect whichever instance is held here.
     */
    var socketClient: EventBus = EventBus("http://0.0.0.0:8000/")
    /**
     * The event channel is collected in the BaseService scope from construction on.
     */
    val socketListener = CodeExecutor().also {
        it.eventChannel.onEach { event ->
            when (event.event) {
                UiEventType.EVENT_SHOW_BANNER -> {
                    // args is cast without a check, so a banner event must carry a BannerItem and
                    // an info dialog event must carry a TextPayload.
                    bannerEvents.emit(event.args as BannerItem)
                }
                UiEventType.EVENT_SHOW_INFO_DIALOG -> {
                    alertEvents.emit(event.args as TextPayload)
                }
                else -> Unit //no-op
            }
        }.launchIn(scope)
    }

    var socketJob: Job? = null
    private val socketJsonConfig = Json(builderAction = JsonConfigurer)
    val loadingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val orderUpdates: MutableSharedFlow<OrderApiModel> = MutableSharedFlow()
    override val flow: SharedFlow<OrderApiModel> get() = orderUpdates
    override val client: EventBus get() = socketClient

    private val routeEvents: MutableSharedFlow<Boolean> = MutableSharedFlow()

    init {
        // Every non-null emission triggers a full reconnect. A null account is skipped, so it does
        // not disconnect anything.
        accountService.accountState.onEach { currentAccount ->
            if (currentAccount != null) {
                connectSocket()
            }
        }.launchIn(scope)
    }

    suspend fun handleOrderUpdate(text: String) {
        // runCatching turns any decode exception into null.
        val apiOrderModel: OrderApiModel? = socketJsonConfig.runCatching {
            decodeFromString<OrderApiModel>(text)
        }.getOrNull()
        // This runs before the null check, so bad text logs "id null. Status: null" followed by
        // the warning.
        Logger.info("Changed order status: id ${apiOrderModel?.orderId}. Status: ${apiOrderModel?.status}")
        if (apiOrderModel == null) {
            Logger.warn("Invalid socket order JSON! Received data: $text")
        }
        apiOrderModel?.let { orderUpdates.emit(it) }
    }

    private val chatMessages: MutableSharedFlow<ChatMessageApiModel> = MutableSharedFlow()
    override fun chatMessageFlow(): SharedFlow<ChatMessageApiModel> = chatMessages

    /** A chat message of the message stream; text that is not a message is logged and dropped. */
    suspend fun handleChatMessage(text: String) {
        val message = socketJsonConfig.runCatching { decodeFromString<ChatMessageApiModel>(text) }.getOrNull()
        if (message == null) Logger.warn("Invalid socket chat JSON! Received data: $text")
        else chatMessages.emit(message)
    }

    suspend fun connectSocket() {
        // The old client is disconnected even when the firm data below is missing.
        socketClient.disconnect()

        // If there is no firm, or no port or ip, the method returns here. The old client stays in
        // place but disconnected, and ClientProxyServer is left unchanged.
        val webSocketPort: Int = loadFirm()?.webSocketPort ?: return
        val ip: String = loadFirm()?.ip ?: return
        val address = "http://$ip:$webSocketPort/"

        socketClient = EventBus(dest = address)
        // All six streams and both handlers are attached before connect() is called.
        socketClient.subscribe(streamName = "message")
        socketClient.subscribe(streamName = "order")
        socketClient.subscribe(streamName = "news_count")
        socketClient.subscribe(streamName = "promo_count")
        socketClient.subscribe(streamName = "jsr")
        socketClient.subscribe(streamName = "takegadr")
        socketClient.setEventListener(SocketEventListener(this))
        socketClient.setEventHandler(SocketEventHandler(this))
        socketClient.connect()

        val token = LocaleConfig.regionCode
        val x = appModuleInfo.versionCode.toString()
        // Double quotes are stripped from the OS release string. A value such as 14 passes through
        // unchanged.
        val y = Build.VERSION.RELEASE.replace(oldValue = "\"", newValue = "")

        val conf = ClientProxyServer.Conf(
            platform = "android",
            protocol = "client",
            versionCode = x,
            osCode = y
        )
        // These shared fields must be set before socket.connect() so that the connection uses this
        // token and conf.
        ClientProxyServer.authToken    = token
        ClientProxyServer.conf         = conf
        ClientProxyServer.reconnecting = true
        ClientProxyServer.socket.connect()
    }

    override val notificationsCount: MutableStateFlow<Int> get() {
        return newsCountFlow
    }

    override val banners: MutableSharedFlow<BannerItem> get() {
        return bannerEvents
    }

    override fun getPromoCountFlow(): MutableStateFlow<Int> {
        return promoCountFlow
    }

    override val alerts: MutableSharedFlow<TextPayload> get() {
        return alertEvents
    }

    /**
     * This also clears reconnecting, which connectSocket sets to true.
     */
    override fun disconnect() {
        socketClient.disconnect()
        ClientProxyServer.socket.disconnect()
        ClientProxyServer.reconnecting = false
    }

    override val isConnected: MutableStateFlow<Boolean> get() {
        return loadingFlow
    }


    /**
     * Sends the array ["0", phone] as the sendgadr event.
     */
    fun sendGadr(phone: String) {
        socketClient.emit(eventName = "sendgadr",
            data   = arrayOf(0.toString(), phone)
        )
    }

    /**
     * Passed as the builderAction of socketJsonConfig. Extra server fields do not fail decoding,
     * and lenient parsing stays off.
     */
    object JsonConfigurer : (JsonBuilder) -> Unit {
        override fun invoke(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
            builder.isLenient = false
        }
    }
}
