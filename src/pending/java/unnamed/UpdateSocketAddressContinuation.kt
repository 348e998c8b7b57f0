package unnamed

import kotlinx.coroutines.delay

private suspend fun SocketManagerImpl.updateSocketAddress() {
	try {
		delay(7500L)
		val refreshFirm = firmsService.refreshFirm()
		val data = refreshFirm.data
		when {
			data != null -> {
				// A null result and a false result both count as failure; only true leads to
				// reconnect.
				if (!data) throw RuntimeException("Failed to refresh firm: result value is false")
				reconnect()

			}
			else -> {
				throw RuntimeException("Failed to refresh firm: ${refreshFirm.error}")
			}
		}
	}
	catch (e: Exception) {
		logError("Failed to update socket address: ", e)
	}
}
