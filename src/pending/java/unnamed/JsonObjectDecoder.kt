package unnamed

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

private class JsonObjectDecoder(json: Json, value: JsonObject) : JsonTreeDecoder(json, value, null, null) {
    override val value: JsonObject
    private val keys = value.keys.toList()
    /**
     * Each key yields two elements, the key and then its value, so 3 keys give 6.
     */
    private val elementCount = 2 * keys.size
    private var position = -1

    override fun elementName(descriptor: SerialDescriptor, location: Int): String {
        // Positions 0 and 1 both map to key 0, and positions 2 and 3 to key 1.
        return keys.get(location / 2)
    }

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        // An empty object returns DECODE_DONE on the first call.
        if (position < elementCount - 1) {
            position++
            return position
        }
        return DECODE_DONE
    }

    /**
     * Returns the key itself as a primitive at even positions
     * and the value stored under the key at odd positions.
     */
    override fun currentElement(tag: String): JsonElement {
        return if (position % 2 == 0) JsonPrimitive(tag) else value.getValue(tag)
    }

    override fun endStructure(descriptor: SerialDescriptor) {}

    init {
        this.value = value
    }
}
