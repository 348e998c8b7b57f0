/*
 * Builds a route-mode maps web page URL for the given points, loads it, and turns the state JSON
 * embedded in the HTML into a RouteInfo with travel times and traffic-coloured segments. provide
 * sends the request through WebLoader with the shared client, parses the HTML and decodes the
 * first state view into the nested serializable classes. It then passes the result to sumDurations
 * and buildRoute, both of which read only the first route. Any exception along the way is logged
 * and turns into a null result.
 */
package com.calrarex.webservices.routes.impls

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.routes.RouteInfo
import kotlin.random.Random
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import unnamed.ClientProxyHandler
import unnamed.Logger2
import unnamed.RouteProvider
import unnamed.WebLoader
import unnamed.findStateViews
import unnamed.parseHtml
import unnamed.roundToIntOrNull

internal object YandexRouteProvider : RouteProvider() {
    override val providerName: String
        get() = "yandex"

    private val httpClient = ClientProxyHandler.default.client

    override suspend fun provide(points: List<LatLng>): RouteInfo? {
        // A route needs at least two points, so shorter input returns null before any request is
        // sent.
        if (points.size < 2) return null
        try {
            val response = WebLoader.load(httpClient, buildUrl(points))
            Logger2.log("Response received")
            val doc = response.parseHtml()
            if (doc != null) {
                Logger2.log("Doc parsed")
                val data = doc.findStateViews()
                val stateViewData =
                    data.firstOrNull()
                if (stateViewData != null) {
                    Logger2.log("State view found")
                    // If a required field is missing from the JSON, decoding throws, and the catch
                    // below turns that into null.
                    val stateView = WebLoader.json.decodeFromString<StateView>(stateViewData.content)
                    val durations = stateView.sumDurations()
                    return RouteInfo(
                        route = stateView.buildRoute(),
                        t = durations.first,
                        tt = durations.second,
                        source = providerName
                    )
                }
            }
            // Reached when the HTML could not be parsed or held no state view.
            return null
        } catch (e: Exception) {
            Logger2.log(e.toString())
            return null
        }
    }

    // The map center is the average of the points, shifted by a small random offset.
    private fun buildUrl(points: List<LatLng>): String {
        // For example, points (55.0, 37.0) and (55.2, 37.4) average to latitude 55.1 and longitude
        // 37.2, each shifted by a value in [-0.001, 0.001).
        val latitude = points.map { it.latitude }.average() + Random.nextDouble(-0.001, 0.001)
        val longitude = points.map { it.longitude }.average() + Random.nextDouble(-0.001, 0.001)
        // Both ll and each rtext entry put longitude before latitude, and rtext joins the points
        // with "~".
        return "https://yandex.ru/maps/225/russia/?ll=" +
                longitude.toString() +
                "," +
                latitude.toString() +
                "&mode=routes" +
                "&rtext=" + points.joinToString("~") { "${it.longitude}, ${it.latitude}" } +
                "&rtt=auto" +
                "&ruri=~" +
                "&z=15"
    }

    /**
     * Sums every segment of every path in the first route, then divides by 60 and rounds; segments
     * of 90 and 150 give 240 / 60 = 4. With an empty routes list, first() throws, and provide
     * catches it.
     */
    private fun StateView.sumDurations(): Pair<Int?, Int?> {
        var t = 0.0
        var tt = 0.0
        config.routerResponse.routes
            .first()
            .paths
            .forEach { p ->
                p.segments.forEach { s ->
                    t += s.duration.value
                    tt += s.durationInTraffic.value
                }
            }
        return Pair((t / 60.0).roundToIntOrNull(), (tt / 60.0).roundToIntOrNull())
    }

    private fun StateView.buildRoute(): RouteInfo.Route {
        val segments = ArrayList<RouteInfo.Route.Segment>()
        val colors = config.routerResponse.routes.first().colorizeInfo
        val coordinates = config.routerResponse.routes.first().coordinates
        var i = 0
        colors.forEach { ci ->
            // Adjacent segments share their boundary point; coordinates are [lng, lat].
            val jStart = i
            // subList excludes its end, so the +1 keeps the boundary point. For counts 3 then 2,
            // the slices are indices 0..3 and 3..5. A count that runs past the end of coordinates
            // throws, and provide catches it.
            val jEnd = i + ci.count + 1
            segments.add(
                RouteInfo.Route.Segment(
                    coordinates.subList(jStart, jEnd).map { c -> LatLng(c[1], c[0]) }
                        .toTypedArray(),
                    when (ci.type) {
                        "FREE" -> RouteInfo.Route.TrafficLevel.FREE
                        "LIGHT" -> RouteInfo.Route.TrafficLevel.LIGHT
                        "HARD" -> RouteInfo.Route.TrafficLevel.HARD
                        "VERY_HARD" -> RouteInfo.Route.TrafficLevel.VERY_HARD
                        else -> RouteInfo.Route.TrafficLevel.UNKNOWN
                    }
                )
            )
            i += ci.count
        }
        return RouteInfo.Route(segments.toTypedArray())
    }

    /**
     * Each class mirrors one level of the JSON path config.routerResponse.routes, and only the
     * fields declared here are read.
     */
    @Serializable
    class StateView(
        val config: ConfigView
    )

    @Serializable
    class ConfigView(
        val routerResponse: RouterResponse
    )

    @Serializable
    class RouterResponse(
        val routes: List<Route>
    )

    /**
     * buildRoute reads each inner coordinates list as [longitude, latitude].
     */
    @Serializable
    class Route(
        val paths: List<Path>,
        val colorizeInfo: List<ColorizeInfoElement>,
        val coordinates: List<List<Double>>
    )

    @Serializable
    class ColorizeInfoElement(
        val count: Int,
        val type: String
    )

    @Serializable
    class Path(
        val segments: List<Segment>
    )

    @Serializable
    class Segment(
        val duration: Duration,
        val durationInTraffic: Duration
    )

    @Serializable
    class Duration(
        val value: Double
    )
}
