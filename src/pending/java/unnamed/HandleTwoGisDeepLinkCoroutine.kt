/*
 * Turns a TwoGis deep link into a two-point route. Points are looked up near the link's from and
 * to locations and sent to the route editor in that order. If either lookup gives no point, an
 * error event is sent instead. Either way the link is consumed and the in-progress flag is
 * cleared.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

class HandleTwoGisDeepLinkCoroutine(
    private val viewModel: MainViewModel,
    private val deepLink: DeepLink.TwoGis
) {
    suspend fun invokeSuspend() {
        val start: GeoPoint? = viewModel.geocoder
            .searchNearby(deepLink.from, AddressSearcher.Query.forAddressIndex(0))
            .getOrNull()?.point
        val end: GeoPoint? = viewModel.geocoder
            .searchNearby(deepLink.to, AddressSearcher.Query.forAddressIndex(1))
            .getOrNull()?.point

        // Both a failed search and a result without a point leave its end null.
        if (start != null && end != null) {
            val points: List<GeoPoint> = listOf(start, end)
            viewModel.routeInteractor.routeEditor().send(points)
            viewModel.deepLinkHandler.consume(deepLink)
            viewModel.deepLinkInProgress.value = false
        } else {
            launchInScope(viewModel.events, viewModel.scope, viewModel.errorEvent(-1, "Error"))
            viewModel.deepLinkHandler.consume(deepLink)
            viewModel.deepLinkInProgress.value = false
        }
    }
}
