/*
 * Turns alternating putElement calls into a JsonObject, using expectingKey to tell them apart: the
 * first call of each pair gives the key, and the second gives its value.
 */
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class JsonObjectBuilder(
    json: Json,
    nodeConsumer: (JsonElement) -> Unit,
) : JsonTreeEncoder(json, nodeConsumer) {

    var expectingKey = true
    lateinit var tag: String

    override fun putElement(key: String, element: JsonElement) {
        if (expectingKey) {
            // Only a primitive can serve as a key, and its content string is used; objects and
            // arrays throw.
            tag = when (element) {
                is JsonPrimitive -> element.content
                is JsonObject -> throw invalidKeyKindException(JsonObjectSerializer.descriptor)
                is JsonArray -> throw invalidKeyKindException(JsonArraySerializer.descriptor)
            }
            expectingKey = false
        } else {
            // Stores the value under the key saved by the call just before.
            map[tag] = element
            expectingKey = true
        }
    }

    override fun buildObject() = JsonObject(map)
}
