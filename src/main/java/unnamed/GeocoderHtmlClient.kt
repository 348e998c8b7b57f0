/*
 * Fetches the HTML of a map page's what-is-here view for a coordinate through a client proxy.
 * retrieve formats the exact location as the queried point, adds a slightly jittered copy as the
 * map center, puts in the zoom twice, and sends a GET through the shared ClientProxyHandler with
 * an HTML filter. It returns the proxy's response text.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.clientproxy.ClientProxyRequest
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.random.Random

object GeocoderHtmlClient {

    suspend fun retrieve(
        location: LatLng,
        zoom: Int
    ): String {
        // Each axis of the center gets a uniform offset in [-0.0001, 0.0001), so longitude
        // 37.617600 may become 37.617651; the queried point below stays exact.
        val left = createCoordinate(randomPoint(location) { longitude })
        val right = createCoordinate(randomPoint(location) { latitude })
        val x = createCoordinate(location.longitude)
        val y = createCoordinate(location.latitude)
        // Both coordinate pairs put longitude first, then latitude.
        val parameters = mapOf(
            "ll" to "$left,$right",
            "mode" to "whatshere",
            "whatshere[point]" to "$x,$y",
            "whatshere[zoom]" to zoom.toString(),
            "z" to zoom.toString()
        )
        val request = ClientProxyRequest(
            -1L,
            "https://yandex.ru/maps/225/russia/",
            "GET",
            JsonObject(parameters.mapValues { JsonPrimitive(it.value) }),
            conf = ClientProxyRequest.Conf(listOf(ClientProxyRequest.Conf.HtmlFilter()))
        )
        return client.sendRequest(request).response
    }

    /** Координата с шестью знаками после точки. */
    private fun createCoordinate(value: Double): String =
        toStrictDecimalDigits(6, value).replace(",", ".")

    /**
     * Компонента точки со случайным сдвигом.
     * @param coordinate Выбор компоненты.
     */
    private fun randomPoint(
        location: LatLng,
        coordinate: LatLng.() -> Double
    ) = coordinate(location) + Random.nextDouble(RANGE_LEFT_BORDER, RANGE_RIGHT_BORDER)

    private var client: ClientProxyHandler = ClientProxyHandler.get()

    /** Левая граница случайного сдвига. */
    private const val RANGE_LEFT_BORDER = -0.0001

    /** Правая граница случайного сдвига. */
    private const val RANGE_RIGHT_BORDER = 0.0001
}
