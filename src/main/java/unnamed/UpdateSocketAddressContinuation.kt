/*
 * Waits 7.5 seconds, refreshes the selected firm's data, and reconnects the socket only if the
 * refresh yields true.
 */
package unnamed

import kotlinx.coroutines.delay

suspend fun SocketManagerImpl.updateSocketAddress() {
	try {
		delay(7500L)
		val refreshFirm = firmsService.refreshSelectedFirmData()
		val data = refreshFirm.data
		// A false value, a null value with an error, or any thrown exception ends in the log below
		// and is not rethrown.
		when {
			data != null -> {
				if (!data) throw RuntimeException("Failed to refresh firm: result value is false")
				connectSocket()

			}
			else -> {
				throw RuntimeException("Failed to refresh firm: ${refreshFirm.error}")
			}
		}
	}
	catch (e: Exception) {
		Logger.error("Failed to update socket address: ", e)
	}
}
