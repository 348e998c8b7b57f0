package unnamed

suspend fun socketAuthCoroutine(
    event: SocketClientEvent,
    manager: SocketManagerImpl,
) {
    when (event) {
        SocketClientEvent.Connect -> {
            // On connect, the auth token is sent and loading turns on.
            manager.socketClient.emit(
                event = "auth",
                LocaleConfig.regionCode,
                "true",
                "true",
                "true"
            )
            manager.loadingFlow.value = true
        }
        is SocketClientEvent.ConnectionError -> {
            manager.loadingFlow.value = false
            // A new job is started unless the previous one is still running
            manager.socketJob?.takeIf { isRunning(it.state) }
                ?: run {
                    // The job is stored so a later connection error can see it is still running.
                    manager.socketJob = manager.scope.launch {
                        // The delay keeps repeated errors from triggering back-to-back address
                        // requests.
                        manager.suspendTimeMillis(UPDATE_SOCKET_IP_DELAY)
                        manager.suspendSocketAddressRequestResponse()
                    }
                }
        }
        is SocketClientEvent.Reconnecting -> {
            manager.loadingFlow.value = false
        }
        else -> {
        }
    }
}
