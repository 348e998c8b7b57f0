/*
 * Handles socket client events: on connect it emits an auth message and sets the shared loading
 * flag, on errors or reconnecting it clears the flag, and an error also launches a socket-address
 * update in the manager's scope.
 */
package unnamed

import kotlinx.coroutines.launch

suspend fun socketAuthCoroutine(
    event: SocketClientEvent,
    manager: SocketManagerImpl,
) {
    when (event) {
        SocketClientEvent.SocketClientEventConnect -> {
            // A null region code is sent as an empty string, so the payload keeps four entries.
            manager.socketClient.emit(
                "auth", arrayOf(
                LocaleConfig.regionCode.orEmpty(),
                "true",
                "true",
                "true")
            )
            manager.loadingFlow.value = true
        }
        is SocketClientEvent.ConnectionError -> {
            manager.loadingFlow.value = false
            // A new job is started unless the previous one is still running
            manager.socketJob?.takeIf { it.isActive }
                ?: run {
                    manager.socketJob = manager.scope.launch {
                        manager.updateSocketAddress()
                    }
                }
        }
        is SocketClientEvent.SocketClientEventReconnecting -> {
            manager.loadingFlow.value = false
        }
        else -> {
        }
    }
}
