package telsanix.client.domain.socket.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name of the banner as nested in SocketCodeExecutionCommander
@Serializable
@SerialName("telsanix.client.domain.socket.internal.SocketCodeExecutionCommander.Banner")
data class Banner(
    val id: Int,
    val type: Int,
    @SerialName("icon_url")
    val imageUrl: String?,
    val title: String?,
    @SerialName("body")
    val description: String?,
    @SerialName("redirect_url")
    val redirectUrl: String?
)
