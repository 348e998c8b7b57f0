/*
 * Reloads the service's address list, keeping its loading flag true until a list arrives or
 * retrying stops.
 */
package unnamed

import kotlinx.coroutines.delay

internal class AddressHistoryReloadLambda(private val service: AddressHistoryService) {
	suspend fun invokeSuspend() {
		service.loading = true
		var list = service.fetchAddresses().getOrNull()
		// Retries once per second, and if retryEnabled turns false first, hasFailed is set and
		// addresses stay unchanged.
		while (list == null) { if (!service.retryEnabled) { service.hasFailed = true; service.loading = false; return }; delay(1000L); list = service.fetchAddresses().getOrNull() }
		service.addresses.value = list
		service.loading = false
	}
}
