/*
 * Estimates a route's total distance and duration by fetching a maps directions page for each pair
 * of consecutive points through a shared cache. It finds a quoted block in the page, keeps lines
 * ending in a minute or hour unit, and parses their numbers. provide sums the values for each leg
 * and returns null when no leg could be parsed.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.routes.RouteInfo
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText

object GoogleRouteProvider : RouteProvider() {
    private val routeCache = SharedStateCache.getOrCreate(CacheOptions(10L))

    private val blockPattern = Regex("\"\\)]}.*\"")
    private val numberPattern = Regex("[0-9]+")

    private val json = JsonHolder.getJsonInstance()

    /**
     * One number is minutes unless the text ends in an hour unit, so "2 hr" gives 120. Two numbers
     * are hours then minutes, so "1 hr 15 min" gives 75. Any other count gives null.
     */
    private fun parseDuration(input: String): Int? {
        val numbers = numberPattern.findAll(input).toList()
        return when (numbers.size) {
            1 -> {
                val value = numbers[0].value.toIntOrNull() ?: return null
                if (input.endsWith(" hr") || input.endsWith(" ч")) value * 60 else value
            }
            2 -> {
                val hours = numbers[0].value.toIntOrNull() ?: return null
                val minutes = numbers[1].value.toIntOrNull() ?: return null

                return (hours * 60) + minutes
            }
            else -> {
                null
            }
        }
    }

    override suspend fun provide(points: List<LatLng>): RouteInfo? {
        if (points.size < 2)
            return null

        var totalDistance: Int? = null
        var totalDuration: Int? = null

        // Three points give two legs: 0 to 1 and 1 to 2.
        for (ptIdx in 0 until points.size - 1) {
            val fromPt = points[ptIdx]
            val toPt = points[ptIdx + 1]

            val (distance, duration) = fetchDurations(fromPt, toPt)

            // A leg counts only when both its values are parsed, so the totals cover only the legs
            // that parsed.
            if (distance != null && duration != null) {
                totalDistance = (totalDistance ?: 0) + distance
                totalDuration = (totalDuration ?: 0) + duration
            }
        }

        if (totalDistance == null || totalDuration == null)
            return null

        return RouteInfo(
            route = RouteInfo.Route(),
            distance = totalDistance,
            duration = totalDuration,
            provider = getProviderName()
        )
    }

    private suspend fun fetchDurations(start: LatLng, end: LatLng): Pair<Int?, Int?> {
        val fromPt = "${start.lat},${start.lng}"
        val toPt = "${end.lat},${end.lng}"

        val url = "https://google.com/maps/dir/$fromPt/$toPt/data=!3m1!4b1!4m2!4m1!3e0"
        val content = routeCache.get(url).bodyAsText()

        val block = blockPattern.find(content)?.value ?: return Pair(null, null)
        // This splits on a literal backslash followed by n, because the block holds escaped
        // newlines.
        val lines = block.split("\\n")
            .filter { it.endsWith(" мин") || it.endsWith(" min") || it.endsWith(" hr") || it.endsWith(" ч") || it.endsWith(" წთ") }
            .map { line ->
                val firstEntity = line.split(",")
                    .first()
                // Keeps the first comma-separated field and strips quotes, brackets and
                // backslashes, leaving text such as 12 min.
                val text = firstEntity
                    .replace("\"", "")
                    .replace("]", "")
                    .replace("\\", "")

                text
            }

        // The first matching line gives the distance and the second gives the duration; both go
        // through parseDuration.
        val lineDuration = lines.getOrNull(1)
        val lineDistance = lines.getOrNull(0)
        val duration = lineDuration
            ?.let { parseDuration(it) }
        val distance = lineDistance
            ?.let { parseDuration(it) }

        return Pair(distance, duration)
    }

    override fun getProviderName(): String {
        return "google"
    }
}
