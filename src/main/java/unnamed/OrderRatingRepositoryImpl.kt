/*
 * Turns the backend's rating-reason JSON into a map from integer keys to lists of string entries.
 */
package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

class OrderRatingRepositoryImpl : GroupedListSource {

    override suspend fun fetchGroupedList(): Map<Int, List<String>> {
        val ratings = BackendConfiguration.fetchRatingReasons()

        // Entries whose key isn't an integer or whose value isn't an array are dropped, and
        // non-string items are skipped, so {"2": ["late", 5]} yields 2 to [late]; keys "2" and
        // "02" collide and the later one wins.
        return ratings.mapNotNull { entry ->
            entry.key.toIntOrNull()?.let { key ->
                (entry.value as? JsonArray)?.let { jsonArray ->
                    key to jsonArray.mapNotNull {
                        (it as? JsonPrimitive)
                            ?.takeIf(JsonPrimitive::isString)
                            ?.content
                    }
                }
            }
        }.toMap()
    }
}
